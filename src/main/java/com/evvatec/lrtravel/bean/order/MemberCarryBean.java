package com.evvatec.lrtravel.bean.order;

/**
 * A member carried by a joined carpool order: the same member record as MemberBean.
 */
public class MemberCarryBean extends MemberBean {
}
