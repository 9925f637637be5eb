/*
 * Switches the fragment shown in a container by hiding the previous one and adding or showing the
 * new one, so fragments keep their state instead of being replaced. The field oldF remembers the
 * last fragment shown and is shared by all three methods, so one instance should serve a single
 * container and fragment manager. The first call only adds; later calls hide oldF first. All
 * commits use commitAllowingStateLoss, so they also run after the host state is saved.
 */
package com.melmemex.all.baselib.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtil {
/**
 * Null until the first switch; afterwards always the most recently requested fragment.
 */
private   Fragment oldF;
    /**
     * 主界面导航栏实现tab标识切换
     * 参数1：FragmentActivity
     * 参数2：所要跳转的fragment传入
     * 参数3：容器id
     * 参数4：TAG
     */

    public void switchcont(FragmentActivity fragmentActivity,   Fragment currentF, int containerid,String tag) {
        // The first call adds the fragment without hiding anything already in the container.
        if (null == oldF) {
            fragmentActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            oldF = currentF;
            transaction.add(containerid,currentF,tag).commitAllowingStateLoss();
        } else {
            // Identity check; asking for the fragment already shown starts no transaction.
            if (oldF != currentF) {//判断两个类是否在同一个内存空间
                FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();//开启事物
                // Adding a fragment that is already added would throw IllegalStateException, so
                // already added fragments are only shown.
                if (!currentF.isAdded()) {//判断当前的fragment是否被添加过，如果没有添加则先隐藏旧的添加新的,如果添加过则隐藏旧的显示新的
                    transaction.hide(oldF).add(containerid,currentF,tag).commitAllowingStateLoss();
                } else {
                    transaction.hide(oldF).show(currentF).commitAllowingStateLoss();
                }
            }
            oldF = currentF;//将当前传人的fragment赋值给旧的fragment
        }
    }


    /**
     * 主界面导航栏实现tab标识切换
     * 参数1：Fragment
     * 参数2：所要跳转的fragment传入
     * 参数3：容器id
     * 参数4：TAG
     */

    public void switchcontInFragment(Fragment fragment,   Fragment currentF, int containerid,String tag) {
        if (null == oldF) {
            // Uses the host fragment's child manager, so the container must be inside that
            // fragment's view; mixing this with switchcont on one instance would leave oldF owned
            // by a different manager.
            FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
            oldF = currentF;
            transaction.add(containerid,currentF,tag).commitAllowingStateLoss();
        } else {
            if (oldF != currentF) {//判断两个类是否在同一个内存空间
                FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();//开启事物
                if (!currentF.isAdded()) {//判断当前的fragment是否被添加过，如果没有添加则先隐藏旧的添加新的,如果添加过则隐藏旧的显示新的
                    transaction.hide(oldF).add(containerid,currentF,tag).commitAllowingStateLoss();
                } else {
                    transaction.hide(oldF).show(currentF).commitAllowingStateLoss();
                }
            }
            oldF = currentF;//将当前传人的fragment赋值给旧的fragment
        }
    }



    /**
     * 主界面导航栏实现tab标识切换
     * 参数1：FragmentActivity
     * 参数2：所要跳转的fragment传入
     * 参数3：容器id
     */
    public void switchcont(FragmentActivity fragmentActivity,   Fragment currentF,int containerid) {
            if (null == oldF) {
                fragmentActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                oldF = currentF;
                // No tag is given, so the fragment cannot be found later with findFragmentByTag.
                transaction.add(containerid, currentF).commitAllowingStateLoss();
            } else {
                if (oldF != currentF) {//判断两个类是否在同一个内存空间
                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();//开启事物
                    if (!currentF.isAdded()) {//判断当前的fragment是否被添加过，如果没有添加则先隐藏旧的添加新的,如果添加过则隐藏旧的显示新的
                        transaction.hide(oldF).add(containerid, currentF).commitAllowingStateLoss();
                    } else {
                        transaction.hide(oldF).show(currentF).commitAllowingStateLoss();
                    }
                }
                oldF = currentF;//将当前传人的fragment赋值给旧的fragment
            }
    }



}
