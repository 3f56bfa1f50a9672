/*
 * Wraps one writable SQLite database opened through FavOpenHelper and maps Blog objects to and
 * from rows of a table whose name each caller passes in. Inserts and deletes each run in their own
 * transaction and report failure by returning false instead of throwing. Updates, counts and reads
 * run without a transaction. Reads copy each row's named columns into a new Blog and close the
 * cursor before returning the list. The handle stays open for the manager's whole life, so closeDB
 * must be the last call.
 */
package com.renveno.bookmark.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renveno.bookmark.net.response.Blog;

import java.util.ArrayList;
import java.util.List;

public class FavDbManager {
    /**
     * Opened once in the constructor and shared by every method; only closeDB closes it.
     */
    private SQLiteDatabase mDataBase;

    public FavDbManager(Context context) {
        FavOpenHelper dbHelper = new FavOpenHelper(context);
        // Set before getWritableDatabase so the connection opens in write-ahead logging mode,
        // which lets reads proceed while a write is in progress.
        dbHelper.setWriteAheadLoggingEnabled(true);
        mDataBase = dbHelper.getWritableDatabase();
    }
    /**
     *  添加一条收藏信息
     */
    public boolean addBlog(Blog blog, String tabName) {
        try {
            mDataBase.beginTransaction();
            // The values bind by position, so their order must follow the table's column order; isRead
            // starts at 0.
            mDataBase.execSQL(
                    "INSERT INTO " + tabName + " VALUES (?,?,?,?,?,?,0);",
                    new Object[]{blog.blogTitle, blog.blogContent, blog.readPercent,
                            blog.blogSource,blog.blogCreateTime, blog.className});
            mDataBase.setTransactionSuccessful();
        } catch (Exception e) {
            // Returning here still runs finally, and endTransaction then rolls back because
            // setTransactionSuccessful was never reached.
            return false;
        } finally {
            mDataBase.endTransaction();
        }
        return true;
    }

    /**
     * 保存list 集合
     */
    public boolean addBlogList(List<Blog> blogList, String tabName) {
        try {
            mDataBase.beginTransaction();
            // All rows share one transaction: if any insert throws, none of the list is kept and
            // false is returned. An empty list commits nothing and returns true.
            for (Blog blog : blogList) {
                Object[] bindArgs = new Object[]{
                        blog.blogTitle,
                        blog.blogContent,
                        blog.readPercent,
                        blog.blogSource,
                        blog.blogCreateTime,
                        blog.className
                };
                // Uses the same positional layout as addBlog, with isRead fixed at 0.
                String sql = "INSERT INTO " + tabName + " VALUES(?,?,?,?,?,?,0)";
                mDataBase.execSQL(sql, bindArgs);
            }
            mDataBase.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            mDataBase.endTransaction();
        }
        return true;
    }

    /**
     * 根据收藏id删除一条数据
     */
    public boolean delBlogByBlogId(int id, String tabName) {
        try {
            mDataBase.beginTransaction();
            // The count of deleted rows is ignored, so true is returned even when no row matched.
            mDataBase.delete(tabName, "blogId=?", new String[]{String.valueOf(id)});
            mDataBase.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            mDataBase.endTransaction();
        }
        return true;
    }


    /**
     * 根据名字来查找收藏
     */
    public List<Blog> getBlogByName(String title, String tabName) {
        List<Blog> blogList = new ArrayList<>();
        Blog blog;
        String sql = "select * from " + tabName + " where title=?";
        Cursor cursor = mDataBase.rawQuery(sql, new String[]{title});
        // Columns are looked up by name, so this mapping does not depend on column order; url goes
        // into blogContent and domain into blogSource.
        while (cursor.moveToNext()) {
            blog = new Blog();
            blog.blogTitle = cursor.getString(cursor.getColumnIndex("title"));
            blog.blogContent = cursor.getString(cursor.getColumnIndex("url"));
            blog.readPercent = cursor.getFloat(cursor.getColumnIndex("readPercent"));
            blog.blogSource = cursor.getString(cursor.getColumnIndex("domain"));
            blog.blogCreateTime = cursor.getLong(cursor.getColumnIndex("time"));
            blog.className = cursor.getString(cursor.getColumnIndex("classify"));
            blogList.add(blog);
        }
        cursor.close();
        return blogList;
    }

    /**
     * 获取所有收藏数据
     */
    public List<Blog> getBlogListData(String tabName) {
        List<Blog> blogList = new ArrayList<Blog>();
        // Uses the same row-to-Blog mapping as getBlogByName, applied to every row of the table;
        // an empty table yields an empty list.
        Cursor cursor = getAllBlogInfo(tabName);
        Blog blog;
        while (cursor.moveToNext()) {
            blog = new Blog();
            blog.blogTitle = cursor.getString(cursor.getColumnIndex("title"));
            blog.blogContent = cursor.getString(cursor.getColumnIndex("url"));
            blog.readPercent = cursor.getFloat(cursor.getColumnIndex("readPercent"));
            blog.blogSource = cursor.getString(cursor.getColumnIndex("domain"));
            blog.blogCreateTime = cursor.getLong(cursor.getColumnIndex("time"));
            blog.className = cursor.getString(cursor.getColumnIndex("classify"));
            blogList.add(blog);
        }
        cursor.close();
        return blogList;
    }

    /**
     * 修改一条记录
     */
    public boolean updateBlog(Blog blog, String tabName) {
        ContentValues cv = new ContentValues();
        cv.put("readPercent", blog.readPercent);
        // Matches rows by url, taken from blogContent, and changes only readPercent. Returns false
        // when no row has that url, and true for any positive count, including several duplicate
        // rows.
        int result = mDataBase.update(tabName, cv, "url=?",
                new String[]{blog.blogContent});
        return result > 0;
    }

    /**
     * 获取所有数据
     */
    private Cursor getAllBlogInfo(String tabName) {
        return mDataBase.rawQuery("SELECT * FROM " + tabName, null);
    }

    /**
     * 获取总数
     */
    public int getCount(){
        // Always counts the wait_read_article table, unlike the other methods, which take the
        // table name as a parameter.
        Cursor cursor = mDataBase.rawQuery("select count(*) from " + FavOpenHelper.WAIT_READ_ARTICLE,null);
        // count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table
        // and the result is 0.
        cursor.moveToFirst();
        int rev = cursor.getInt(0);
        cursor.close();
        return rev;
    }
    public void closeDB() {
        mDataBase.close();
    }

    /**
     * 清空表数据
     */
    public void deleteAllData(String tabName){
        // Removes every row but keeps the table and its schema.
        String sql = "DELETE FROM "+tabName + ";";
        mDataBase.execSQL(sql);
    }
}
