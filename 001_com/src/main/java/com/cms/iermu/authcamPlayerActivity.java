package com.cms.iermu;

/**
 * Live view of a camera granted to the user; played like the user's own, with the user's token.
 */
public class authcamPlayerActivity extends mycamPlayerActivity {
}
