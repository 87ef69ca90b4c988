/*
 * Receives notice when an update check ends without anything being installed.
 */
package com.obmevo.yjh.update;

public interface IUpdataCallBack {
    void notUpdata();
}
