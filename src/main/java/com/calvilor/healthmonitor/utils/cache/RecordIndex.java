package com.calvilor.healthmonitor.utils.cache;

import android.text.TextUtils;

import com.calvilor.healthmonitor.database.DaoFactory;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 索引格式为[key,value]
 */
public class RecordIndex {

    private Object[] items;
    private LabelProvider labeler;
    private Class itemClass; // 从数据库获取的表对应类
    // used to get Item by key
    private HashMap indexByKey = new HashMap();
    // used to get item position by item
    private HashMap positionByItem = new HashMap();

    /**
     * 按单个字段值从数据库查询并构造一个RecordIndex对象
     * @param itemClass        数据库中对应表类的Class
     * @param labeler          LabelProvider的一个实现类
     * @param columnName       字段名
     * @param columnValue      字段值
     * @param orderByColumn    根据那个字段进行排序
     * @param isOrderByDesc    是否降序
     */
    public RecordIndex(Class itemClass, LabelProvider labeler,
                       String columnName, String columnValue, String orderByColumn, boolean isOrderByDesc){
        this.itemClass = itemClass;// 保存传入类的Class
        //调用简易查询
        ArrayList list =
                DaoFactory.getDao(this.itemClass).queryListByColumn(
                        columnName, columnValue, orderByColumn, isOrderByDesc);
        //根据数据库返回结果构造得到items，没有查询到或者查询为空，items为null
        this.items = ((list == null) || (list.size() <= 0)) ? null :
                list.toArray((Object[])Array.newInstance(this.itemClass, 0)/*按表类创建数组类型*/);

        this.labeler = labeler;
        rebuildIndex();
    }

    /**
     * 按查询条件从数据库查询并构造一个RecordIndex对象
     * @param itemClass        数据库中对应表类的Class
     * @param labeler          LabelProvider的一个实现类
     * @param selection        查询条件，可使用占位符
     * @param selectionArgs    占位符对应的参数值
     * @param orderByColumn    根据那个字段进行排序
     * @param isOrderByDesc    是否降序
     */
    public RecordIndex(Class itemClass, LabelProvider labeler,
                       String selection, String[] selectionArgs, String orderByColumn, boolean isOrderByDesc){
        this.itemClass = itemClass;// 保存传入类的Class
        //调用复杂查询
        ArrayList list =
                DaoFactory.getDao(this.itemClass).queryList(
                        selection, selectionArgs, orderByColumn, isOrderByDesc);
        this.items = ((list == null) || (list.size() <= 0)) ? null :
                list.toArray((Object[])Array.newInstance(this.itemClass, 0)/*按表类创建数组类型*/);

        this.labeler = labeler;
        rebuildIndex();
    }

    /**
     * 针对没有对应数据库表的其他索引
     * @param  itemsArray
     * @param  labeler
     */
    public RecordIndex(Object[] itemsArray, LabelProvider labeler){
        this.items = itemsArray;
        this.labeler = labeler;
        rebuildIndex();
    }

    /**
     * 根据items重建key索引和位置索引
     */
    private void rebuildIndex(){
        indexByKey.clear();
        positionByItem.clear();
        if ((items == null) || (labeler == null)) {
            return;
        }

        for (int i = 0; i < items.length; i++) {
            Object o = items[i];
            String key = labeler.keyOf(o);
            if (!TextUtils.isEmpty(key)) {
                indexByKey.put(key, o);
            }
            positionByItem.put(o, i);
        }
    }

    /**
     * Return data item at index:position. 0 based.
     * Return null if not found
     */
    public Object getItem(int position){
        if ((items == null) || (position < 0)) {
            return null;
        }
        Object o;
        if (position < items.length)// 一个简易的越界判断
            o = items[position];
        else
            o = null;
        return o;
    }

    /**
     * 通过key获取一个表项
     * @param key 表项的key
     */
    public Object getItemByKey(String key){
        return indexByKey.get(key);
    }

    public Object[] getItems(){
        return items;
    }

    public int getPosition(String key){
        Object item = getItemByKey(key);
        return (item == null) ? 0 : (Integer)positionByItem.get(item);
    }

    public String getLabel(String key){
        Object item = getItemByKey(key);
        return ((item == null) || (labeler == null)) ? null : labeler.labelOf(item);
    }

}
