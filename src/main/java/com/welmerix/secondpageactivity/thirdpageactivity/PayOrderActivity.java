/*
 * Shows the orders passed in through the intent and totals their amounts minus coupons. It lets
 * the user attach a remark and photos to each order, uploads those photos, then asks the server
 * which payment methods the store allows. Photos are picked in PhotoMainActivity and come back
 * through the static Bimp fields. The adapter keeps one ImageAndSaid per order code. PostImage
 * starts one upload thread per photo, and the counters picsize and hashsize plus the maps
 * hashloadpic and hashlistpic decide when every order is done; the last order to finish calls
 * getpayteypte, which opens the payment sheet. whenClick then either posts remarks and paths
 * through addusermsg or starts a WeChat or BuyGoods payment, and hashback (also stored in
 * MyApplication.HASHBACK) carries the uploaded server paths into those steps.
 */
package com.welmerix.secondpageactivity.thirdpageactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welmerix.adapter.PayTotalorderAdapter;
import com.welmerix.databean.ImageAndSaid;
import com.welmerix.databean.MyOrderData;
import com.welmerix.databean.TotalOrder;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.myinterface.GetPathandSaidInterface;
import com.welmerix.myui.PayActionSheet;
import com.welmerix.photo.until.Bimp;
import com.welmerix.photo.until.ImageItem;
import com.welmerix.until.ActionAheetinteface;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.ImgLoadPayUntil;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.LogUntil;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;
import com.welmerix.until.PostStringMethod;
import com.welmerix.until.Xml2JsonUtil;
import com.welmerix.yhdz.R;
import com.welmerix.yhdz.photo.activit.PhotoMainActivity;
import com.welmerix.yhdz.wechatpay.MD5;
import com.welmerix.yhdz.wechatpay.ReadyWork;
import com.welmerix.zhifubao.BuyGoods;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderActivity extends AppCompatActivity implements ActionAheetinteface.OnActionSheetSelected {


    /**
     * Orders read from the "listdatas" extra; onCreate iterates it directly, so the extra must be
     * present.
     */
    private ArrayList<TotalOrder> listdata;
    private PullToRefreshListView pulltorefresh;
    private PayTotalorderAdapter adapter;
    private TextView txt_allmoney;
    /**
     * Payable total built once in InitView; as a field it starts at 0, so the first addition in
     * the loop is correct.
     */
    private float allcount;
    private TextView title_name;
    private ButtonRectangle btn_gopay;
    private String paytype;
    private String nowCodeid;
    /**
     * Code and row of the order that last opened the photo picker, so onActivityResult knows which
     * order the picked result belongs to.
     */
    private int nowposition;

    /**
     * picsize is the number of orders in hashback, and hashsize counts orders whose photos have
     * all uploaded; the payment sheet opens when the two become equal.
     */
    int picsize;
    int hashsize;
    /**
     * hashloadpic counts successful uploads per order code, and hashlistpic holds the number each
     * order expects.
     */
    HashMap<String, Integer> hashloadpic = new HashMap<>();
    HashMap<String, Integer> hashlistpic = new HashMap<>();
    HashMap<String, ImageAndSaid> hashback = new HashMap<>();
    /**
     * Built by plain concatenation with no separator; for example, first-detail codes "A1" and
     * "B2" give "A1B2".
     */
    private String totalorderid = "";
    private String productcontent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pulltorefreshhasbottom);
        listdata = (ArrayList<TotalOrder>) getIntent().getSerializableExtra("listdatas");
        // Uses only the first detail of each order, and skips orders with no details, when
        // building the goods name and the combined order id.
        for (int i = 0; i < listdata.size(); i++) {
            TotalOrder totalOrder = listdata.get(i);
            ArrayList<MyOrderData> getdetaillist = totalOrder.getdetaillist;
            if (getdetaillist.size() > 0) {
                MyOrderData myOrderData = getdetaillist.get(0);
                productcontent = productcontent + myOrderData.productName;
                totalorderid = totalorderid + myOrderData.code;
            }
        }
        InitView();
    }

    private void InitView() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
        txt_allmoney = (TextView) findViewById(R.id.txt_allmoney);
        title_name = (TextView) findViewById(R.id.title_name);
        btn_gopay = (ButtonRectangle) findViewById(R.id.btn_gopay);
        btn_gopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               PostImage();

            }
        });
        pulltorefresh = (PullToRefreshListView) findViewById(R.id.putorefresh);
        adapter = new PayTotalorderAdapter(PayOrderActivity.this, listdata, listener);
        pulltorefresh.setAdapter(adapter);
        title_name.setText("订单支付");

        // Treats an empty amount or coupon as 0; for example, amount "25.5" with coupon "" adds
        // 25.5 to the total.
        for (int i = 0; i < listdata.size(); i++) {
            TotalOrder totalOrder = listdata.get(i);
            String amount = IsEmpty.isempty(totalOrder.amount);
            String youhui = IsEmpty.isempty(totalOrder.CouponPrice);
            if (amount.equals("")) {
                amount = "0";
            }
            if (youhui.equals("")) {
                youhui = "0";
            }
            allcount = Float.valueOf(amount) - Float.valueOf(youhui) + allcount;
        }

        // Locale.US forces a dot as the decimal separator, because whenClick later parses this
        // text with Double.valueOf.
        DecimalFormat fnum = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        String totalcounts = fnum.format(allcount);
        // A small negative total, such as -0.001, formats as "-0.00", so it is shown as "0.00".
        if (totalcounts.equals("-0.00")) {
            totalcounts = "0.00";
        }
        txt_allmoney.setText("" + totalcounts);

    }


    /**
     * The adapter calls this when a row wants to edit its attachments; the existing remark and
     * paths are passed along so the picker can show them.
     */
    private GetPathandSaidInterface listener = new GetPathandSaidInterface() {
        @Override
        public void getsaidandimg(String codeid, int position, String usersaid, ArrayList<String> listpath) {
            nowCodeid = codeid;
            nowposition = position;
            Intent intent = new Intent(PayOrderActivity.this, PhotoMainActivity.class);

            if (!IsEmpty.iseEpty(usersaid)) {
                intent.putExtra("usersaid", usersaid);
            }

            if (listpath != null) {
                intent.putStringArrayListExtra("listpath", listpath);
            }
            // Request code 1000 is the only code onActivityResult handles.
            startActivityForResult(intent, 1000);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are read from the static Bimp fields rather than the returned intent, and
        // resultCode is not checked.
        if (requestCode == 1000) {
            ArrayList<ImageItem> tempSelectBitmap = Bimp.tempSelectBitmap;

            String usersaid = Bimp.said;


            ArrayList<String> listimg = new ArrayList<>();
            // Only selected images whose path contains "/storage/" are kept; camera shots in
            // Bimp.takepic are added after them.
            for (ImageItem imagetiem : tempSelectBitmap) {
                if (imagetiem.getImagePath().contains("/storage/")) {
                    listimg.add(imagetiem.getImagePath());
                }
            }
            for (String cashtake : Bimp.takepic) {
                listimg.add(cashtake);
            }

            // When nothing was chosen it returns early, so the Bimp state is left as it is.
            if (usersaid.equals("") && listimg.size() == 0) {
                return;
            }
            ImageAndSaid imageAndSaid = new ImageAndSaid(usersaid, listimg, nowposition);
            adapter.setremark(nowCodeid, imageAndSaid);
            // Clears the shared Bimp state so the next picker session starts empty.
            tempSelectBitmap.clear();
            Bimp.takepic.clear();
            Bimp.said = "";
        }
    }


    /**
     * Synchronized on the activity, which is the same lock the upload threads take before touching
     * the counters.
     */
    public synchronized void PostImage() {
        hashsize = 0;
        picsize = 0;
        // Resetting the counters lets a second tap on pay start over; hashlistpic is not cleared,
        // but each order's entry is overwritten below.
        hashloadpic.clear();
        HashMap<String, ImageAndSaid> hashdata = null;
        if (adapter != null) {
            hashdata = adapter.gethashdata();
            // Copies the adapter map so that appending server paths does not change it, and
            // publishes the copy for wechatpay to read.
            hashback = new HashMap<>(hashdata);
            MyApplication.HASHBACK = hashback;
        }
        picsize = hashback.size();//订单的个数
        Iterator<Map.Entry<String, ImageAndSaid>> itor = hashdata.entrySet().iterator();
        while (itor.hasNext()) {
            Map.Entry<String, ImageAndSaid> entry = itor.next();
            String codeid = entry.getKey();
            ImageAndSaid imageandsaid = entry.getValue();
            ArrayList<String> listpath = imageandsaid.listpath;
            String said = imageandsaid.said;
            //长度为0，则不需要上传照片
            if (listpath == null || listpath.size() == 0) {
                hashsize++;
                if (picsize == hashsize) {
                    getpayteypte();//跳转到支付方式选择
                }
                continue;
            }


            hashlistpic.put(codeid, listpath.size());//当前那个订单下要上传多少个图片
            for (int i = 0; i < listpath.size(); i++) {
                final String path = listpath.get(i);
                LogUntil.e("path", path);
                /**
                 * 子线程上传文件
                 */
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(path);
                        String returnjson = ImgLoadPayUntil.uploadFile(file, codeid);
                        LogUntil.e("returnjson", returnjson);
                        // The reply has the form quoted-JSON then "#code" then the order code. For
                        // example, "X{...}X#codeA1" gives codeids "A1", and the part before the
                        // marker, with its first and last characters removed, gives "{...}".
                        int codeIndex = returnjson.indexOf("#code");
                        if (codeIndex > 0) {
                             String codeids = returnjson.substring(codeIndex + 5, returnjson.length());//拿到codeid
                             String json = returnjson.substring(0, codeIndex);
                             json = json.substring(1, codeIndex - 1);//拿到json串
                            LogUntil.e("jsonsss",json);
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String code = jsonObject.getString("Code");
                                if (code.equals("1")) {
                                    String data = jsonObject.getString("Data");
                                    JSONObject datajson = new JSONObject(data);
                                    String imgpath = datajson.getString("path");//返回过来的路径
                                    Thread.sleep(500);
                                    // Takes the same lock as PostImage so that the count update
                                    // and the completion check in updataHashdata run one thread at
                                    // a time.
                                    synchronized (PayOrderActivity.this) {
                                        if (hashloadpic.containsKey(codeids)) {
                                            int loadedcount = hashloadpic.get(codeids) + 1;
                                            hashloadpic.put(codeids, loadedcount);//存储返回成功的图片数量以及订单号
                                        } else {
                                            hashloadpic.put(codeids, 1);
                                        }
                                        updataHashdata(codeids, imgpath);
                                    }
                                } else {
                                    // A failure only shows a toast; the counters for this order
                                    // never reach the expected count, so the user must tap pay
                                    // again, and PostImage then resets them.
                                    uploadfailed();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                uploadfailed();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        } else {
                            uploadfailed();
                        }
                    }
                }).start();
            }

        }


    }

    /**
     * 图片上传失败时提示，用户可再次点击支付
     */
    private void uploadfailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PayOrderActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取到支付方式
     */
    public void getpayteypte() {
        List<NameValuePair> pairList = new ArrayList<>();//将数据存放到List中。
        // The only parameter is the store id; the reply's Data.Pay array lists the allowed
        // methods.
        BasicNameValuePair envParaPair = new BasicNameValuePair("StoreID", MyApplication.COMPANYID);
        pairList.add(envParaPair);
        PostMethod untils = new PostMethod();
        untils.postmethos(pairList, ConnectURL.CANPAYTYPEURL, new Myinterface() {
            @Override
            public void getresult(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String data = jsonObject.getString("Data");
                    JSONObject datajson = new JSONObject(data);
                    String pay = datajson.getString("Pay");
                    JSONArray jsonArray = new JSONArray(pay);
                    String[] valuep = new String[jsonArray.length()];
                    // Collects each Payvalue into an array that PayActionSheet shows as choices;
                    // the chosen button comes back through whenClick.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String payvalue = jsonArray.getJSONObject(i).getString("Payvalue");
                        valuep[i] = payvalue;
                        LogUntil.e("valuep",valuep.toString());
                    }
                    // An empty list means no allowed methods, so a permission toast is shown
                    // instead of the sheet.
                    if (valuep.length > 0) {
                        PayActionSheet.showSheet(PayOrderActivity.this, PayOrderActivity.this, valuep);
                    } else {
                        Toast.makeText(PayOrderActivity.this, "您无购买权限", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PayOrderActivity.this, "获取支付方式失败", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * 上传路径成功后，刷新hashcode中的值
     *
     * @param code    订单号
     * @param imgpath 返回过来的图片路径
     */
    public void updataHashdata(String code, String imgpath) {
        // Replaces the entry with a copy that has the server path appended, so after N successful
        // uploads an order's list holds N local paths followed by N server paths.
        if (hashback.containsKey(code)) {
            ImageAndSaid imageAndSaid = hashback.get(code);
            String said = imageAndSaid.said;
            ArrayList<String> listpath = new ArrayList<>(imageAndSaid.listpath);
            listpath.add(imgpath);
            ImageAndSaid updatedImageAndSaid = new ImageAndSaid(said, listpath, 0);
            hashback.put(code, updatedImageAndSaid);
        }

        // When an order's success count reaches its expected count, that order is done. The thread
        // completing the last order posts getpayteypte to the UI thread, because this method runs
        // on an upload thread.
        if (hashloadpic.get(code) == hashlistpic.get(code)) {
            hashsize++;
            if (picsize == hashsize) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getpayteypte();
                    }
                });
            }
        }

    }


    /**
     * 返回的结果
     *
     * @param whichButton
     */
    @Override
    public void whenClick(int whichButton) {
        // Buttons 4, 5 and 6 post directly with paytype 1, 2 and 3, and only button 4 sends
        // PayStatus "1". Button 1 (paytype 4) hands off to BuyGoods, and button 2 (paytype 5)
        // starts the WeChat order request.
        switch (whichButton) {
            case 4:
                paytype = "1";
                addusermsg(paytype, "1");
                break;
            case 5:
                paytype = "2";
                addusermsg(paytype, "0");
                break;
            case 6:
                paytype = "3";
                addusermsg(paytype, "0");

                break;
            case 1://支付宝
                paytype = "4";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String gooodsname = productcontent;//商品名称以所有检测过的名称组成
                        String moeny = txt_allmoney.getText().toString();//获取到金额
                        // The displayed total must be non-empty and not negative before any
                        // payment starts.
                        if (IsEmpty.iseEpty(moeny) || Double.valueOf(moeny) < 0) {
                            Toast.makeText(PayOrderActivity.this, "金额错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Builds the JSON by hand; JSONObject.quote escapes the goods name, which
                        // is prefixed with a space.
                        String jsonmsg = "{" + "\"moeny\": \"" + moeny + "\"," + "\"gooodsname\": " + JSONObject.quote(" " + gooodsname) + "}";
                        BuyGoods.buyGoods(jsonmsg, PayOrderActivity.this, hashback, paytype);
                    }
                });
                break;
            case 2://微信
                paytype = "5";
                String gooodsname = productcontent;//商品名称以所有检测过的名称组成
                String moeny = txt_allmoney.getText().toString();//获取到金额
                if (IsEmpty.iseEpty(moeny) || Double.valueOf(moeny) < 0) {
                    Toast.makeText(PayOrderActivity.this, "金额错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                getwechatordermsg(moeny, gooodsname);//先拿到订单信息
                break;

        }
    }


    /**
     * 注册微信
     */
    private void RegisetWx() {
        String appId = "WX_APP_ID_PLACEHOLDER";
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        api.registerApp(appId);
    }

    /***
     * 获取订单的信息
     */
    private void getwechatordermsg(final String moeny, final String gooodsname) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Converts the yuan string to integer cents; for example, "12.34" becomes 1234,
                // and Math.round absorbs errors such as 12.34*100 = 1233.9999.
                int totalmoney = (int) Math.round(Double.valueOf(moeny) * 100);
                String path = ConnectURL.WECHATPAYURL;//url地址

                // The order id sent is totalorderid, the concatenation of every order's first
                // detail code.
                String payxmlmesg = ReadyWork.getpayxmlmesg(totalorderid, String.valueOf(totalmoney), gooodsname);//获取订单信息
                PostStringMethod postStringMethod = new PostStringMethod();
                String result = postStringMethod.uploadFile(payxmlmesg, path);
                // The XML reply is converted to a JSON string and passed to wechatpay on this
                // worker thread, which is why wechatpay wraps its toasts in runOnUiThread.
                String writexml = new Xml2JsonUtil().writexml(result);
                wechatpay(writexml);//拿到微信返回的过来的信息

            }
        }).start();
    }


    private void wechatpay(String jsonxml) {
        final String appid = "WX_APP_ID_PLACEHOLDER";
        long systemtime = System.currentTimeMillis();
        int time = 0;
        // A millisecond clock value has 13 digits, so dividing by 1000 gives 10-digit seconds; a
        // value of 10 digits or fewer leaves time at 0.
        if (String.valueOf(systemtime).length() > 10) {
            time = (int) (systemtime / 1000);
        }
        final String systime = String.valueOf(time);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, appid, true);
        wxApi.registerApp(appid);
        try {
            JSONObject json = new JSONObject(jsonxml);

            if (!wxApi.isWXAppInstalled()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayOrderActivity.this, "没有安装微信", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (!wxApi.isWXAppSupportAPI()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayOrderActivity.this, "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                // This reads the map that PostImage stored; if it was never set, the payment is
                // refused.
                HashMap<String, ImageAndSaid> hashback = MyApplication.HASHBACK;
                if(hashback == null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PayOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    PayReq req = new PayReq();
                    req.appId = json.getString("appid");
                    req.partnerId = json.getString("mch_id");
                    req.prepayId = json.getString("prepay_id");
                    req.nonceStr = json.getString("nonce_str");
                    req.timeStamp = systime;
                    req.packageValue = "Sign=WXPay";
                    // The request fields are joined in ascending key order with the API key
                    // appended, then MD5-hashed and upper-cased to form req.sign.
                    String presign = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=Sign=WXPay&partnerid="
                            + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=WX_API_KEY_PLACEHOLDER";
                    String sign = MD5.getMessageDigest(presign.getBytes()).toUpperCase();
                    req.sign = sign;
                    req.extData = "app data";
                    wxApi.sendReq(req);
                    // Keeps a reference to this activity in MyApplication.PAYORDERACTIVITY once
                    // the request has been sent.
                    MyApplication.PAYORDERACTIVITY = PayOrderActivity.this;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 提交备注跟图片给后台
     *
     * @param paytypes  支付方式
     * @param paystatus 支付状态
     */
    public void addusermsg(String paytypes, String paystatus) {
        // Sends one POST for each order in hashback, each with its own callback.
        Iterator<Map.Entry<String, ImageAndSaid>> iter = hashback.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ImageAndSaid> entry = iter.next();
            String key = entry.getKey();
            ImageAndSaid value = entry.getValue();
            LogUntil.e("key",key);
            String picturepath = "";
            ArrayList<String> listpath = value.listpath;
            if(listpath!=null&&listpath.size()>0){
                int size = listpath.size();
                // Starts at the midpoint to send only the server paths that updataHashdata
                // appended. For example, 3 local and 3 server paths give indices 3 to 5, each
                // followed by "|".
                for(int i = size/2;i<listpath.size();i++){
                    picturepath = picturepath + listpath.get(i)+"|";
                }

            }
            List<NameValuePair> pairList = new ArrayList<>();//将数据存放到List中。
            BasicNameValuePair envParaPair;
            envParaPair = new BasicNameValuePair("ID", key);//获取编号
            pairList.add(envParaPair);
            envParaPair = new BasicNameValuePair("Memo", value.said);//备注
            pairList.add(envParaPair);
            envParaPair = new BasicNameValuePair("Image", picturepath);//图片
            pairList.add(envParaPair);
            envParaPair = new BasicNameValuePair("PayStatus", paystatus);//支付状态
            pairList.add(envParaPair);
            envParaPair = new BasicNameValuePair("PayType", paytypes);//支付方式
            pairList.add(envParaPair);
            PostMethod untils = new PostMethod();
            untils.postmethos(pairList, ConnectURL.ADDREMARKANDIMAGE, new Myinterface() {
                @Override
                public void getresult(String json) {

                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("Code");
                            // The first successful reply finishes the activity, even when other
                            // orders' posts are still pending. The flag assignment below runs only
                            // after a success, because the failure branch returns.
                            if (code.equals("1")) {
                                finish();
                             }else{
                                Toast.makeText(PayOrderActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                                return;
                             }
                            MyApplication.TENTTOSECOND = 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                }
            });
        }

    }
}
