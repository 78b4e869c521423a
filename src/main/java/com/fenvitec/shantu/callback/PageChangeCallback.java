/*
 * Callback that receives the new page index together with the total page count.
 */
package com.fenvitec.shantu.callback;

public interface PageChangeCallback {

    public void pageChange(int index,int total);
}
