/*
 * Integer codes for media actions, numbered one through six in order: play, pause, fast forward,
 * rewind, favorite and comment.
 */
package com.fenvavel.client.model.constant;

public class ActionType {
    /** 播放 */
    public static final int action_one = 1;
    /** 暂停 */
    public static final int action_two = 2;
    /** 快进 */
    public static final int action_three = 3;
    /** 快退 */
    public static final int action_four = 4;
    /** 收藏 */
    public static final int action_five = 5;
    /** 评论 */
    public static final int action_six = 6;
}
