/*
 * Loads the product table from the ck_pay.xml asset into a map keyed by each product's productID,
 * and keeps every attribute of a good element as a name-value map. getGoodInfo then looks up one
 * product. The parser walks the whole document and collects only good start tags that come after
 * an opening tag named rootName and before the next tag with that name.
 */
package com.zaltedor.opensdk.utils.files;

import android.util.Log;
import android.util.Xml;

import com.zaltedor.opensdk.SDKTools;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.utils.LogUtil;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 话费计费点表
 */
public class XMLParserUtil {

    /**
     * These are the attribute names expected on a good element, and only PRODUCTID affects
     * parsing, because its value becomes the map key.
     */
    public static String PRODUCTID = "productID";
    public static String AMOUNT = "amount";
    public static String PAYCODE = "payCode";
    public static String DES = "des";
    public static String OPENPRICE = "openPrice";
    public static String PRODUCT_NAME = "productName";
    public static String APP_NAME = "appName";
    public static HashMap<String, String> getGoodInfo(HashMap<String, HashMap<String, String>> goods,
                                                      String key) {
        // An unknown key returns null, and a null goods map throws.
        if (goods.containsKey(key)) {
            return goods.get(key);
        } else {
            return null;
        }
    }

    /**
     * @FunName: loadCKPayGoods
     * @Description: 读取ck_pay.xml 信息
     * @Param: rootName 包含good节点的标签名
     */
    public static HashMap<String, HashMap<String, String>> loadCKPayGoods(String rootName) {
        Log.e("YXSDK", "Start loadCKPayGoods");
        String xmlstring = SDKTools.getAssetConfigs(YXSDK.getInstance().getContext(), "ck_pay.xml");
        HashMap<String, HashMap<String, String>> goods = new HashMap<String, HashMap<String, String>>();

        // A missing asset returns null, while a parse error below returns whatever was collected
        // before it, which may be an empty map.
        if (xmlstring == null) {
            Log.e("YXSDK", "fail to load ck_pay.xml");// ERROR
            return null;
        }
        LogUtil.iT("ck_pay.xml>> length", xmlstring.length());
        XmlPullParser parser = Xml.newPullParser();
        try {
            StringReader inputSource = new StringReader(xmlstring);
            parser.setInput(inputSource);
            int evtType = parser.getEventType();// START_DOCUMENT
            while (evtType != XmlPullParser.END_DOCUMENT) {
                // 取得开始标签名称
                if (evtType == XmlPullParser.START_TAG && rootName.equals(parser.getName())) {
                    evtType = parser.next();
                    String currentLabelName = parser.getName();
                    while (true) {
                        if ("good".equals(currentLabelName) && evtType == XmlPullParser.START_TAG) {
                            // A good with no productID attribute is stored under the null key,
                            // which HashMap allows.
                            String key = null;
                            String attrName = "";
                            String attrValue = "";
                            int nAttr = parser.getAttributeCount();

                            HashMap<String, String> goodInfo = new HashMap<String, String>();
                            for (int i = 0; i < nAttr; i++) {
                                attrName = parser.getAttributeName(i);
                                attrValue = parser.getAttributeValue(i);
                                goodInfo.put(attrName, attrValue);
                                if (attrName.equals(PRODUCTID)) {
                                    key = attrValue;
                                }
                            }
                            // When a productID repeats, the first good keeps its entry and later
                            // ones are dropped.
                            if (!goods.containsKey(key)) {
                                goods.put(key, goodInfo);
                            }
                        } else if (rootName.equals(currentLabelName)) { // 结束
                            Log.i("YXSDK", "finish loadMMGoods");
                            break;
                        }
                        evtType = parser.next();
                        currentLabelName = parser.getName();
                    }
                }
                evtType = parser.next();
            }
            Log.i("YXSDK", "load ck_pay.xml success");
        } catch (Exception e) {
            Log.e("test", "parse ck_pay.xml erro please check ck_pay.xml encoding or content");
            e.printStackTrace();
        }
        return goods;
    }
}
