/*
 * Lists the orders of one shipping status in pages of ten, lets the user tick orders to pay, and
 * keeps a running total of the ticked amounts. onResume or setUserVisibleHint call setupdata while
 * hasload is false, and setupdata resets state and calls GetData. GetData posts the query, and its
 * callback parses the orders into listdata, reports the count to mylistener, and creates or
 * refreshes the adapter. Pulling down reloads page one and pulling up loads the next page. The
 * adapter reports ticks through getcheck, which updates listorder, totalcount and txt_allmoney,
 * and the pay button sends the values of listorder to PayOrderActivity.
 */
package com.welmerix.secondpageactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.gc.materialdesign.views.ButtonRectangle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmerix.adapter.MyTotalorderAdapter;
import com.welmerix.databean.MyOrderData;
import com.welmerix.databean.TotalOrder;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.myinterface.FragmentWithActivity;
import com.welmerix.secondpageactivity.thirdpageactivity.PayOrderActivity;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.FragmentInteface;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;
import com.welmerix.yhdz.MyOrderActivity;
import com.welmerix.yhdz.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按状态显示订单的Fragment
 */
@SuppressLint("ValidFragment")
public class SelectMyOrderWaitPay extends Fragment {

	private PullToRefreshListView pulltorefresh;
	/**
	 * Every adapter built here wraps this same list, so clearing it and calling
	 * notifyDataSetChanged empties the rows on screen.
	 */
	private ArrayList<TotalOrder> listdata = new ArrayList<TotalOrder>();
	private Context context;// 上下文参数
	/**
	 * These four values are copied from MyApplication when the fragment object is built, so later
	 * changes there are not seen by this page.
	 */
	private String usernaem = MyApplication.getinstence().RELLYNAME;
	private String StoreID = MyApplication.getinstence().COMPANYID;
	private String userid = MyApplication.getinstence().USERID;// 用户ID
	private String storerolename = MyApplication.getinstence().STOREROLENAME;

	private TextView txt_allmoney;// 总结算金额
	private ButtonRectangle btn_gopay;
	private String status;
	private RelativeLayout orderlist_empty;
	private String orderurl = ConnectURL.ORDERURL;
	private MyTotalorderAdapter orderadapter;
	/**
	 * One-based page index sent as pageIndex; only page 1 replaces the adapter and clears listdata
	 * in the callback.
	 */
	private int pagenum = 1;
	/**
	 * Sum of ticked orders, each counted as its amount minus its coupon price; reset to 0 whenever
	 * the list reloads.
	 */
	private float totalcount;
	private ImageLoader imageLoader;// 加载图片的类
	private RequestQueue requestQueue;// 请求画像的队列
	/**
	 * Ticked orders keyed by the key the adapter passes to getcheck; a key that is already present
	 * is removed on the next tick, so a second tick on the same order unticks it.
	 */
	private HashMap<String, TotalOrder> listorder = new HashMap<String, TotalOrder>();
	private FragmentWithActivity mylistener;
	/**
	 * hasload is true from setupdata until a response parses or fails to parse. While it is true,
	 * onResume and setUserVisibleHint do not start another first-page load. A null response leaves
	 * it true until a later request succeeds.
	 */
	private boolean hasload = false;

	/**
	 * Leaves context, requestQueue and imageLoader null; onCreate fills status from the arguments
	 * and the listener from the activity.
	 */
	public SelectMyOrderWaitPay() {

	}

	/**
	 * This is the only constructor that sets the request queue and the image loader. status also goes
	 * into the arguments, so a page the system recreates reads it back in onCreate and takes the
	 * listener from its MyOrderActivity.
	 */
	public SelectMyOrderWaitPay(MyOrderActivity context, String status,
			FragmentWithActivity listener) {
		this.context = context;
		this.status = status;
		requestQueue = context.getmQueue();
		imageLoader = context.getImageLoader();
		mylistener = listener;
		Bundle args = new Bundle();
		args.putString("status", status);
		setArguments(args);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Once setupdata has set hasload, resuming again before the response arrives does not
		// start a second request.
		if (!hasload) {
			setupdata(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		status = getArguments().getString("status");
		if (mylistener == null) {
			mylistener = ((MyOrderActivity) getActivity()).listener;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.pulltorefreshhasbottom, container, false);

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each time the view is rebuilt, the list and page index start over before the widgets are
		// looked up again.
		listdata.clear();
		pagenum = 1;
		InitView();
		setListViewListener();

	}

	/**
	 * 初始化视图
	 */
	private void InitView() {
		// The views are looked up here and not in onCreateView because getView only returns the
		// inflated layout after onCreateView has finished.
		orderlist_empty = (RelativeLayout) getView().findViewById(
				R.id.orderlist_empty);
		// 当前状态所占金额
		RelativeLayout relayout = (RelativeLayout) getView().findViewById(
				R.id.relativeLayout5);
		// relativeLayout8 is hidden for every status; only relayout depends on status.
		RelativeLayout relativeLayout8 = (RelativeLayout) getView()
				.findViewById(R.id.relativeLayout8);
		// 状态为6或7时隐藏金额栏
		relativeLayout8.setVisibility(View.GONE);
		if (!status.equals("6") && !status.equals("7")) {
			relayout.setVisibility(View.VISIBLE);
		} else {
			relayout.setVisibility(View.GONE);
		}

		txt_allmoney = (TextView) getView().findViewById(R.id.txt_allmoney);
		btn_gopay = (ButtonRectangle) getView().findViewById(R.id.btn_gopay);// 去支付
		btn_gopay.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 将勾选的订单传到支付页面

				ArrayList<TotalOrder> listdatas = new ArrayList<TotalOrder>();
				// HashMap values come in hash order, so PayOrderActivity may get the orders in a
				// different order from the list.
				Collection<TotalOrder> values = listorder.values();// 取出所有勾选的订单信息
				listdatas.addAll(values);
				if (listdatas.size() == 0) {
					Toast.makeText(getActivity(), "请勾选要支付的订单",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(getActivity(),
							PayOrderActivity.class);
					intent.putExtra("listdatas", listdatas);
					startActivity(intent);
				}

			}
		});
		// 初始化刷新的控件
		pulltorefresh = (PullToRefreshListView) getView().findViewById(
				R.id.putorefresh);
		// BOTH enables pulling from either end, so both callbacks of OnRefreshListener2 below can
		// fire.
		pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);

	}

	/**
	 * 设置listview的监听
	 */
	private void setListViewListener() {
		pulltorefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull down drops the ticked orders, the total and the shared
						// MyApplication.HASHMAP, as well as the rows, so no tick outlives the list
						// it came from.
						listdata.clear();
						if (orderadapter != null) {
							orderadapter.notifyDataSetChanged();
						}
						totalcount = 0;
						txt_allmoney.setText("0");
						listorder.clear();
						MyApplication.HASHMAP.clear();
						pagenum = 1;
						GetData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// pagenum is raised before the request. GetData sends it as pageIndex,
						// and the callback uses it to choose between a new adapter and
						// notifyDataSetChanged.
						pagenum++;
						// 获取真实数据并刷新view
						GetData();

					}

				});

	}

	/**
	 * Sends status, store, user, role name, pagenum and a fixed page size of 10; the callback uses
	 * pagenum as it stands when the response arrives.
	 */
	private void GetData() {
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair("ShippingStatus", status));
		pairList.add(new BasicNameValuePair("StoreID", StoreID));
		pairList.add(new BasicNameValuePair("UserID", userid));
		pairList.add(new BasicNameValuePair("StoreRoleName", storerolename));
		pairList.add(new BasicNameValuePair("pageIndex", String.valueOf(pagenum)));
		pairList.add(new BasicNameValuePair("pageSize", "10"));

		PostMethod untils = new PostMethod();
		untils.postmethos(pairList, orderurl, new Myinterface() {

			@Override
			public void getresult(String json) {
				// Called before any other check so the refresh indicator stops even when the
				// fragment has left its activity or the request failed.
				pulltorefresh.onRefreshComplete();
				// With no activity the fragment is detached; the response is dropped and the list
				// is not touched.
				if (getActivity() == null) {
					return;
				}
				if (json == null) {
					Toast.makeText(getActivity(), "无法连接，稍后再试试",
							Toast.LENGTH_SHORT).show();
				} else {

					try {
						JSONObject jsonObject = new JSONObject(json);
						String code = jsonObject.getString("Code");
						String count = jsonObject.getString("Total");
						String data = jsonObject.getString("Data");
						// On later pages the count sent is Total plus the rows held before this
						// page; for example Total "5" with 10 rows already held reports "15".
						if (pagenum > 1) {
							// 回传当前选中需要的那个状态的数量
							mylistener.getcount(status, ""
									+ (Integer.valueOf(count) + listdata.size()));
						} else {
							mylistener.getcount(status, count);
						}

						// Page 1 clears the list again because rows may have arrived in between,
						// for example from a pull up.
						if (pagenum == 1) {
							listdata.clear();
						}
						// Only Code "1" adds rows, but any other code still reaches the adapter
						// and empty-view steps below, so page 1 then shows as empty.
						if (code.equals("1")) {
							JSONObject secondJson = new JSONObject(data);
							String orders = secondJson.getString("order");
							JSONArray jsonArray = new JSONArray(orders);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject orderjson = jsonArray
										.getJSONObject(i);
								String amount = orderjson
										.getString("WholesaleAmount");
								String address = orderjson
										.getString("Address");
								String createTime = orderjson
										.getString("CreateTime");
								String orderDetail = orderjson
										.getString("OrderDetail");
								String consignee = orderjson
										.getString("Consignee");
								String orderid = orderjson.getString("ID");
								String ordercode = orderjson.getString("Code");
								String payStatus = IsEmpty
										.isempty(orderjson
												.getString("PayStatus"));
								String couponPrice = IsEmpty
										.isempty(orderjson
												.getString("CouponPrice"));
								String returnMoneyName = IsEmpty
										.isempty(orderjson
												.getString("ReturnMoneyName"));
								// A bad OrderDetail does not reject the order; getdetaillist
								// returns whatever items it parsed.
								ArrayList<MyOrderData> detaillist = getdetaillist(orderDetail);

								TotalOrder totalOrder = new TotalOrder(amount,
										address, createTime, detaillist,
										consignee, orderid, ordercode,
										returnMoneyName, payStatus, couponPrice);// 订单实体
								listdata.add(totalOrder);// 获得全部数据
							}
						}

						// Page one, or a later page when page one never loaded, gets a fresh adapter
						// over listdata. Other pages only notify it.
						if (pagenum == 1 || orderadapter == null) {

							orderadapter = new MyTotalorderAdapter(getActivity(), listdata,
									listener, status, listeners);
							pulltorefresh.setAdapter(orderadapter);
						} else {
							orderadapter.notifyDataSetChanged();
						}

						// 设置空数据时候
						if (orderlist_empty != null) {
							if (listdata.size() == 0) {
								orderlist_empty.setVisibility(View.VISIBLE);
							} else {
								orderlist_empty.setVisibility(View.GONE);
							}
						}
						// Reached after a full parse (the catch does the same), which lets the next
						// resume or visibility change reload.
						hasload = false;
					} catch (JSONException e) {
						e.printStackTrace();
						// Stepping back keeps a failed page from being skipped; for example a
						// failure at pagenum 3 sets it to 2, so the next pull up asks for page 3
						// again.
						if (pagenum > 1) {
							pagenum--;
						}
						hasload = false;
					}

				}

			}

			// 解析订单明细列表
			private ArrayList<MyOrderData> getdetaillist(String orderDetail) {

				// Returns an empty list when orderDetail is not a JSON array, and on a bad item
				// returns the items read before it.
				ArrayList<MyOrderData> listdetail = new ArrayList<MyOrderData>();
				JSONArray array;
				try {
					array = new JSONArray(orderDetail);

					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						String code = IsEmpty.isempty(jsonObject
								.getString("Code"));// 订单ID
						String storeID = IsEmpty.isempty(jsonObject
								.getString("StoreID"));// 账套ID
						String productname = IsEmpty.isempty(jsonObject
								.getString("ProductName"));// 商品的名称
						String productimage = IsEmpty.isempty(jsonObject
								.getString("ProductImage1"));// 商品的图片
						String specname = IsEmpty.isempty(jsonObject
								.getString("ProductSpecName"));// 商品的规格
						String userID = IsEmpty.isempty(jsonObject
								.getString("UserID"));// 用户ID
						String orderCreateTime = IsEmpty.isempty(jsonObject
								.getString("OrderCreateTime"));// 下单时间
						String expressNameNo = IsEmpty.isempty(jsonObject
								.getString("ExpressNameNo"));// 物流编号
						String expressNo = IsEmpty.isempty(jsonObject
								.getString("ExpressNo"));// 物流快递号
						String price = IsEmpty.isempty(jsonObject
								.getString("WholesalePrice"));// 商品价格
						String count = IsEmpty.isempty(jsonObject
								.getString("ProductNumber"));// 商品的数量
						String OrderDetailID = IsEmpty.isempty(jsonObject
								.getString("OrderDetailID"));
						String backstatus = IsEmpty.isempty(jsonObject
								.getString("StatusName"));// 退货类型标志
						String backno = IsEmpty.isempty(jsonObject
								.getString("ReturnMoneyName"));// 退货类型标志
						String orderid = IsEmpty.isempty(jsonObject
								.getString("OrderID"));// 退货ID，
						String BrandModelsName = IsEmpty.isempty(jsonObject
								.getString("BrandModelsName"));
						String OrderStatus = IsEmpty.isempty(jsonObject
								.getString("PayStatus"));// 订单状态
						String OrderType = "APP用户";
						String Consignee = IsEmpty.isempty(jsonObject
								.getString("Consignee"));
						if (IsEmpty.iseEpty(jsonObject.getString("WeiXinName"))) {
							OrderType = "APP用户";
						}
						// 实例化商品列表
						MyOrderData orderdata = new MyOrderData(expressNo, productname,
								specname, expressNameNo, code, storeID, userID,
								orderCreateTime, price, productimage, count,
								OrderDetailID, backstatus, backno, orderid, OrderType,
								BrandModelsName, OrderStatus, Consignee);
						listdetail.add(orderdata);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return listdetail;
			}
			//列表下接口监听
			Myinterface listeners = new Myinterface() {

				@Override
				public void getresult(String json) {
					// Only the exact text "刷新" from the adapter triggers a reload, which resets
					// the same state as a pull down.
					if (json.equals("刷新")) {
						listdata.clear();
						orderadapter.notifyDataSetChanged();
						totalcount = 0;
						txt_allmoney.setText("0");
						listorder.clear();
						MyApplication.HASHMAP.clear();
						pagenum = 1;
						GetData();
					}
				
				}
			};

			// 接口的监听
			FragmentInteface listener = new FragmentInteface() {

				@Override
				public void getcheck(String key, String totalmonty,
						TotalOrder totalOrder, boolean paystatus) {
					// Pay at once: this order is added to the ticked set, and every ticked order,
					// not only this one, goes to PayOrderActivity.
					if (paystatus) {
						// 当为true得时候跳转到支付页面
						ArrayList<TotalOrder> listdatas = new ArrayList<TotalOrder>();
						listorder.put(key, totalOrder);
						Collection<TotalOrder> values = listorder.values();// 取出所有的订单信息
						listdatas.addAll(values);
						Intent intent = new Intent(getActivity(),
								PayOrderActivity.class);
						intent.putExtra("listdatas", listdatas);
						startActivity(intent);
					} else {
						if (IsEmpty.iseEpty(totalmonty)) {
							totalmonty = "0";
						}
						float couponprice;
						if (IsEmpty.iseEpty(totalOrder.CouponPrice)) {
							couponprice = 0;
						} else {
							couponprice = Float.valueOf(totalOrder.CouponPrice);// 优惠券价格
						}
						// A tick toggles the order. For an amount of "100" with coupon "10",
						// ticking adds 90 and ticking again subtracts 90.
						if (listorder.containsKey(key)) {
							totalcount = totalcount - Float.valueOf(totalmonty)
									+ couponprice;
							listorder.remove(key);
						} else {
							totalcount = totalcount + Float.valueOf(totalmonty)
									- couponprice;
							listorder.put(key, totalOrder);
						}

						// Two decimals. Repeated float adding and subtracting can leave a tiny
						// negative remainder that formats as "-0.00", so that case is shown as
						// "0.00".
						DecimalFormat fnum = new DecimalFormat("##0.00");
						String allcount = fnum.format(totalcount);
						if (allcount.equals("-0.00")) {
							allcount = "0.00";
						}
						txt_allmoney.setText("" + allcount);
					}

				}
			};
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// 进行刷新页面和获取数据
			String chidpage = MyApplication.chidpage;
			// chidpage is only cleared here; its value does not change what this page loads.
			if (!IsEmpty.iseEpty(chidpage)) {
				MyApplication.chidpage = "";
			}
			if (!hasload) {
				setupdata(true);
			}

		}
	}

	/**
	 * 数据刷新方法
	 * 
	 * @param canupdate 是否标记为已加载
	 */

	private void setupdata(boolean canupdate) {
		// The GetData callback sets hasload back to false after a parse, so the flag only blocks
		// new loads while a request is open.
		hasload = canupdate;
		listdata.clear();
		if (orderadapter != null) {
			orderadapter.notifyDataSetChanged();
		}
		pagenum = 1;
		listorder.clear();
		MyApplication.HASHMAP.clear();
		GetData();
		// The response callback never reads totalcount, so resetting it after GetData has the same
		// result as resetting it before.
		totalcount = 0;
		// The visibility hint can arrive before onActivityCreated has looked up the views, so
		// txt_allmoney may still be null.
		if (txt_allmoney != null) {
			txt_allmoney.setText("0");
		}
		if (txt_allmoney != null) {
			txt_allmoney.setText("0");
		}
	}

}
