/*
 * Single callback that passes a product ID and a count, both as strings, to whatever implements
 * it.
 */
package com.welmerix.myinterface;

public interface FragmentWithActivity {
	public void  getcount(String productID,String productCount);
	/*分别代表 点击了加号商品的ID和代表的商品数量*/

}
