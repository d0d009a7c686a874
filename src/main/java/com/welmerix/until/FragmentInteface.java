/*
 * Callback through which a fragment reports an order, its checked state and two accompanying
 * strings.
 */
package com.welmerix.until;

import com.welmerix.databean.TotalOrder;

public interface FragmentInteface {
    public void getcheck(String gallonstring, String oil_zhekou_v, TotalOrder order, boolean ischekced);
}
