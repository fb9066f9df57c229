/*
 * Builds the fixed in-app purchase catalogue: six hard-coded products with subject, description,
 * price string and resource id, collected into a list that the caller receives.
 */
package com.tencent.tmgp.burstyx.zero.vo;

import java.util.ArrayList;

public final class Products
{
    /**
     * An inner (non-static) class, so each detail is tied to a Products instance; resId is
     * package-private, unlike the public text fields.
     */
    public class ProductDetail
    {
        public String subject;
        public String body;
        public String price;
        
        int resId;
    }
    
    /**
     * The list lives on the instance and is never cleared, so each call to retrieveProductInfo
     * appends six more entries. Calling it twice returns 12, with duplicates.
     */
    ArrayList<ProductDetail> mproductlist = new ArrayList<ProductDetail>();
    
    /**
     * 获取商品信息列表
     */
    public ArrayList<ProductDetail> retrieveProductInfo()
    {
        ProductDetail productDetail0 = new ProductDetail();
        productDetail0.subject = "首冲活动";
        productDetail0.body = "首冲活动";
        // Prices are kept as decimal strings in currency units, not as numbers.
        productDetail0.price = "0.01";
        productDetail0.resId = 30;
        mproductlist.add(productDetail0);
        
        ProductDetail productDetail1 = new ProductDetail();
        productDetail1.subject = "1钻石";
        productDetail1.body = "游戏内1钻石";
        productDetail1.price = "0.1";
        productDetail1.resId = 30;
        mproductlist.add(productDetail1);
        
        ProductDetail productDetail2 = new ProductDetail();
        productDetail2.subject = "3钻石";
        productDetail2.body = "3钻石";
        productDetail2.price = "0.3";
        productDetail2.resId = 30;
        mproductlist.add(productDetail2);
        
        ProductDetail productDetail3 = new ProductDetail();
        productDetail3.subject = "5钻石";
        productDetail3.body = "5钻石";
        productDetail3.price = "0.5";
        productDetail3.resId = 30;
        mproductlist.add(productDetail3);
        
        ProductDetail productDetail4 = new ProductDetail();
        productDetail4.subject = "60钻石";
        productDetail4.body = "60钻石";
        productDetail4.price = "1";
        productDetail4.resId = 30;
        mproductlist.add(productDetail4);
        
        
        ProductDetail productDetail5 = new ProductDetail();
        productDetail5.subject = "980钻石";
        productDetail5.body = "980钻石";
        productDetail5.price = "98";
        productDetail5.resId = 30;
        mproductlist.add(productDetail5);
        

        // The caller gets the internal list itself, so changes to it change this object's list.
        return mproductlist;
    }
}
