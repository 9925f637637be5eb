/*
 * Holds one MsgNumBean in a static field shared across the process. The field is null until
 * setMsgNum is first called.
 */
package com.evvatec.lrtravel.bean;

/**
 * 单例模式保存消息
 */

public class SingleMsgBean {
    private static MsgNumBean singleMsgBean;

    private SingleMsgBean() {}
    /**
     * Replaces the shared instance and returns it through getMsgNum. Passing null clears it.
     */
    public static MsgNumBean setMsgNum(MsgNumBean msgNumBean){
        singleMsgBean = msgNumBean;
        return getMsgNum();
    }
    public static MsgNumBean getMsgNum(){
        return singleMsgBean;
    }
}
