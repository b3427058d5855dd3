/*
 * Stores the shopping cart, browsing history and favorites in three local SQLite tables with the
 * same product columns, differing only in a quantity count for the cart and a state text for the
 * other two. Rows carry no key, so every lookup, update and delete matches on the no column. Each
 * public method opens the database, does one operation and closes it, so calls can come in any
 * order. save chains findByIdcart and updateByPno as two separate open-close cycles.
 */
package cn.ralrarix.eononstore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.ralrarix.eononstore.data.Details;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper

{

	
	  private static final String DATABASE_NAME="tlq.database";//数据库名称

	  /**
	   * Raising this makes onUpgrade run on existing installs, which drops all three tables and
	   * their data.
	   */
	  private static final int DATEBASE_VERSION=1;//数据库版本

	  //创建购物车表SQl语句

	  private static final String CREATE_TABLE_ShoppingCart="CREATE TABLE IF NOT EXISTS ShoppingCart (id varchar,no varchar,color varchar,price varchar,yprice varchar,description varchar,imagurl varchar,num Integer)";

	  /**
	   * history and favorites swap the cart's integer num column for a text state column, and
	   * getAllListH and getAllListF read state, not num.
	   */
	  private static final String CREATE_TABLE_history="CREATE TABLE IF NOT EXISTS history (id varchar,no varchar,color varchar,price varchar,yprice varchar,description varchar,imagurl varchar,state varchar)";
	  private static final String CREATE_TABLE_favorites="CREATE TABLE IF NOT EXISTS favorites (id varchar,no varchar,color varchar,price varchar,yprice varchar,description varchar,imagurl varchar,state varchar)";
	  
	  

	  public DataBaseHelper(Context context)

	  {

	    super(context, DATABASE_NAME, null, DATEBASE_VERSION);    
	    

	  }

	  /**
	   * The shorter constructors chain here with DATEBASE_VERSION, so only this one lets the
	   * caller choose the version.
	   */
	  public DataBaseHelper(Context context,String name, SQLiteDatabase.CursorFactory factory,int version)

	  {

	    super(context, name, factory, version);

	  }

	  public DataBaseHelper(Context context,String name,SQLiteDatabase.CursorFactory factory)

	  {

	    this(context,name,null,DATEBASE_VERSION);

	  }

	  public DataBaseHelper(Context context,String name)

	  {

	    this(context,name,null);

	  }

	  @Override

	  public void onCreate(SQLiteDatabase db)

	  {

	    // CREATE TABLE IF NOT EXISTS lets onUpgrade call this again after dropping, and it
	    // tolerates tables that are already present.
	    db.execSQL(CREATE_TABLE_ShoppingCart);//execute create table

	    db.execSQL(CREATE_TABLE_history);//execute create table	
	    db.execSQL(CREATE_TABLE_favorites);//execute create table	
	    
	  }

	  @Override

	  public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion)

	  {
	    // Upgrade discards every cart, history and favorites row instead of migrating it, then
	    // rebuilds the empty tables.
	    db.execSQL("drop table if exists ShoppingCart");
	    db.execSQL("drop table if exists history");
	    db.execSQL("drop table if exists favorites");
	    onCreate(db);

	  }
	  /**

	     * 保存数据的方法，

	     * 首先获得数据库写权限

	     * 然后组装数据

	     * 最后从外面传数据进来，实例出一个ContentValues键值对进行存储

	     */

	    public void save(Details news,String mycolor){
	         // num is the stored quantity of the first cart row with this product number, or 0
	         // when there is none. Example: a row with no=A and num=2 makes this call update it to
	         // 3, and the incoming news.getNum() is used only on first insert.
	         int num= findByIdcart(news.getPno());
	         if(num>0){
	        	//更新
	        	 updateByPno(news.getPno(),num+1);
	         }else{
		    	  SQLiteDatabase db = getWritableDatabase();
				  ContentValues values = new ContentValues();
				  values.put("id", news.getId());
			      values.put("no", news.getPno());
			      values.put("color", mycolor);
			      values.put("price", news.getSprice());
			      values.put("yprice", news.getYprice());
			      values.put("description", news.getName());
			      values.put("imagurl", news.getSmallpic());
			      // The first insert takes the quantity from the Details object as given, not a
			      // fixed 1.
			      values.put("num", news.getNum());
			      // Inserting Row
		          long a = db.insert("ShoppingCart", null, values);
		          // insert returns the new row id, or -1 when SQLite rejects the row.
		          Log.d("tlq", "long="+a);
		          // Closing database connection
		          db.close();
	         }
	    }
	    
	    public void saveH(Details news,String mycolor){
	         // Unlike save, a repeat product is ignored: an existing history row is neither
	         // counted nor refreshed, so its price and state stay as first stored.
	         int num= findByIdhistory(news.getPno());
	         if(num<=0){
		    	  SQLiteDatabase db = getWritableDatabase();
				  ContentValues values = new ContentValues();
				  values.put("id", news.getId());
			      values.put("no", news.getPno());
			      values.put("color", mycolor);
			      values.put("price", news.getSprice());
			      values.put("yprice", news.getYprice());
			      values.put("description", news.getName());
			      values.put("imagurl", news.getSmallpic());
			      values.put("state", news.getStatus());
			      // Inserting Row
		          long a = db.insert("history", null, values);
		          Log.d("tlq", "long="+a);
		          // Closing database connection
		          db.close();
	         }
	    }
	    public void saveF(Details news,String mycolor){
	         // Same presence rule as saveH: a product already in favorites keeps its first stored
	         // values.
	         int num= findByIdfavorites(news.getPno());
	         if(num<=0){
		    	  SQLiteDatabase db = getWritableDatabase();
				  ContentValues values = new ContentValues();
				  values.put("id", news.getId());
			      values.put("no", news.getPno());
			      values.put("color", mycolor);
			      values.put("price", news.getSprice());
			      values.put("yprice", news.getYprice());
			      values.put("description", news.getName());
			      values.put("imagurl", news.getSmallpic());
			      values.put("state", news.getStatus());
			      // Inserting Row
		          long a = db.insert("favorites", null, values);
		          Log.d("tlq", "long favorite="+a);
		          // Closing database connection
		          db.close();
	         }
	    }
	    /**
	     * Reads num from the first matching row only; with no match the cursor is empty and the
	     * method returns 0.
	     */
	    public int findByIdcart(String PNo){

	       int num=0;

	      SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();

	      Cursor cursor=sqLiteDatabase.query("ShoppingCart",null,"no=?",new String[]{PNo},null,null,null);

	      if(cursor!=null&&cursor.moveToFirst()){
	        //不为空，取购物车数量
	    	  num=cursor.getInt(cursor.getColumnIndex("num"));  
	      }

	      cursor.close();

	      // Closing here means save must reopen the database in updateByPno, and the helper
	      // reopens it on the next getWritableDatabase call.
	      sqLiteDatabase.close();

	      return num;

	    }
	    
	    /**
	     * Returns 1 if any history row has this product number and 0 otherwise, so it is a
	     * presence flag, not a count.
	     */
	    public int findByIdhistory(String PNo){

	        int num=0;
	        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
	        Cursor cursor=sqLiteDatabase.query("history",null,"no=?",new String[]{PNo},null,null,null);
	        if(cursor!=null&&cursor.moveToFirst()){
	         num++;	     	        
	        }

	      cursor.close();

	      sqLiteDatabase.close();

	      return num;

	    }
	    
	    /**
	     * Presence flag for favorites, 0 or 1, used by saveF to skip products already stored.
	     */
	    public int findByIdfavorites(String PNo){

	        int num=0;
	        SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
	        Cursor cursor=sqLiteDatabase.query("favorites",null,"no=?",new String[]{PNo},null,null,null);
	        if(cursor!=null&&cursor.moveToFirst()){
	         num++;	     
	        }

	      cursor.close();

	      sqLiteDatabase.close();

	      return num;

	    }
	    
	    /**
	     * Removes every favorites row with this number; a number that is not present deletes
	     * nothing and raises no error.
	     */
	    public void deleteByIdfavorites(String mPNo){

	        SQLiteDatabase sqLiteDatabase=getWritableDatabase();
	        sqLiteDatabase.delete("favorites", "no=?", new String[]{mPNo});
	        sqLiteDatabase.close();

	      }
	    /**
	     * Builds one Details per cart row and copies num into setNum; the query has no ORDER BY,
	     * so row order is whatever SQLite returns.
	     */
	    public List<Details> getAllList() {
			   List<Details> list = new ArrayList<Details>();
			   SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
			   Cursor mCursor =  sqLiteDatabase.query("ShoppingCart", new String[]{"id","no","color","price","yprice","description","imagurl","num"}, null, null, null, null,null);
		        while(mCursor.moveToNext()){
		            Details news = new Details();
		            news.setId(mCursor.getString(mCursor.getColumnIndex("id")));
		            news.setPno(mCursor.getString(mCursor.getColumnIndex("no")));
		            news.setColor(mCursor.getString(mCursor.getColumnIndex("color")));
		            news.setSprice(mCursor.getString(mCursor.getColumnIndex("price")));
		            news.setYprice(mCursor.getString(mCursor.getColumnIndex("yprice")));
		            news.setName(mCursor.getString(mCursor.getColumnIndex("description")));
		            news.setSmallpic(mCursor.getString(mCursor.getColumnIndex("imagurl")));
		            news.setNum(mCursor.getInt(mCursor.getColumnIndex("num")));

		            list.add(news);
		            }
		           mCursor.close();
		           sqLiteDatabase.close();
		       return list;
		       }
	    
	    /**
	     * Same mapping as getAllList but for history: it fills setStatus from the state column and
	     * leaves num unset.
	     */
	    public List<Details> getAllListH() {
			   List<Details> list = new ArrayList<Details>();
			   SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
			   Cursor mCursor =  sqLiteDatabase.query("history", new String[]{"id","no","color","price","yprice","description","imagurl","state"}, null, null, null, null,null);
		        while(mCursor.moveToNext()){
		            Details news = new Details();
		            news.setId(mCursor.getString(mCursor.getColumnIndex("id")));
		            news.setPno(mCursor.getString(mCursor.getColumnIndex("no")));
		            news.setColor(mCursor.getString(mCursor.getColumnIndex("color")));
		            news.setSprice(mCursor.getString(mCursor.getColumnIndex("price")));
		            news.setYprice(mCursor.getString(mCursor.getColumnIndex("yprice")));
		            news.setName(mCursor.getString(mCursor.getColumnIndex("description")));
		            news.setSmallpic(mCursor.getString(mCursor.getColumnIndex("imagurl")));
		            news.setStatus(mCursor.getString(mCursor.getColumnIndex("state")));

		            list.add(news);
		            }
		           mCursor.close();
		           sqLiteDatabase.close();
		       return list;
		       }
	    
	    /**
	     * Favorites counterpart of getAllListH, with identical column mapping.
	     */
	    public List<Details> getAllListF() {
			   List<Details> list = new ArrayList<Details>();
			   SQLiteDatabase sqLiteDatabase=this.getReadableDatabase();
			   Cursor mCursor =  sqLiteDatabase.query("favorites", new String[]{"id","no","color","price","yprice","description","imagurl","state"}, null, null, null, null,null);
		        while(mCursor.moveToNext()){
		            Details news = new Details();
		            news.setId(mCursor.getString(mCursor.getColumnIndex("id")));
		            news.setPno(mCursor.getString(mCursor.getColumnIndex("no")));
		            news.setColor(mCursor.getString(mCursor.getColumnIndex("color")));
		            news.setSprice(mCursor.getString(mCursor.getColumnIndex("price")));
		            news.setYprice(mCursor.getString(mCursor.getColumnIndex("yprice")));
		            news.setName(mCursor.getString(mCursor.getColumnIndex("description")));
		            news.setSmallpic(mCursor.getString(mCursor.getColumnIndex("imagurl")));
		            news.setStatus(mCursor.getString(mCursor.getColumnIndex("state")));

		            list.add(news);
		            }
		           mCursor.close();
		           sqLiteDatabase.close();
		       return list;
		       }
	    
	    /**
	     * Deletes all cart rows sharing this product number, not just one.
	     */
	    public void deleteByPno(String mPNo){

	        SQLiteDatabase sqLiteDatabase=getWritableDatabase();
	         sqLiteDatabase.delete("ShoppingCart", "no=?", new String[]{mPNo});
	        sqLiteDatabase.close();

	      }
	  
	    /**
	     * Overwrites num with an absolute value rather than adding to it, so callers compute the
	     * new count, as save does with num+1.
	     */
	    public void updateByPno(String mPNo,Integer  num){

	        SQLiteDatabase sqLiteDatabase=getWritableDatabase();
	        ContentValues cv=new ContentValues();
	        cv.put("num", num);
	        sqLiteDatabase.update("ShoppingCart", cv, "no=?", new String[]{mPNo});
	        sqLiteDatabase.close();

	      }
	    
	    /**
	     * Empties the cart table but keeps its schema; deleteAllH and deleteAllF do the same for
	     * history and favorites.
	     */
	    public void deleteAll(){

	        SQLiteDatabase sqLiteDatabase=getWritableDatabase();
	        sqLiteDatabase.delete("ShoppingCart", null, null);
	        sqLiteDatabase.close();

	      }
	    public void deleteAllH(){

	        SQLiteDatabase sqLiteDatabase=getWritableDatabase();
	        sqLiteDatabase.delete("history", null, null);
	        sqLiteDatabase.close();

	      }
	    public void deleteAllF(){

	        SQLiteDatabase sqLiteDatabase=getWritableDatabase();
	        sqLiteDatabase.delete("favorites", null, null);
	        sqLiteDatabase.close();

	      }
	    
	  }
