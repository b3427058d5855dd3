/*
 * Process-wide state kept in static fields that any screen reads and writes without locking;
 * nothing here is persisted, so values last only while the process lives.
 */
package cn.ralrarix.eononstore.data;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Country {
       public static  List<CurrencyInfo> countryList ;//国家的信息
       
       public static String country="";//国家
       
       public static String curreny="";//货币       
              
       public static  List<Activity> listActivity=new ArrayList<Activity>();
       public static int counts=0;
       
       public static  List<String> productList =new ArrayList<String>();//用来存储已经购买过的商品
       
       /**
        * Set by the login thread in AccountActivity, and set to null after a failed sign-in.
        */
       public static Users user;
    
}
