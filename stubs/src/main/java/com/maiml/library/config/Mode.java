// Stand-in for BaseItemLayout's row modes: TEXT (title, right text, arrow), CENTER_TEXT (centred
// title only), ARROW (title, arrow), SWITCH_BOTTON (title, switch).
package com.maiml.library.config;

public enum Mode {
    TEXT, CENTER_TEXT, ARROW, SWITCH_BOTTON
}
