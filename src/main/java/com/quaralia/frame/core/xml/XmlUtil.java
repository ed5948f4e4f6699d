/*
 * Turns an XML string into objects of a given class by reflection: each child element of the root
 * becomes one new instance. Each declared field whose name matches a child element of that item
 * gets the element's text as a String. Fields with no matching element keep their default, and
 * elements with no matching field are ignored. For example, root children <row><id>5</id></row>
 * and <row/> with a String field id give two objects, one with id "5" and one with id null.
 */
package com.quaralia.frame.core.xml;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class XmlUtil {

	/**
	 * 解析一个xml的String 为 一个程序对象集合
	 * 
	 * @param xml
	 * @param entity
	 * @return
	 */
    @Deprecated
	public static ArrayList parseXmlList(String xml, Class<?> entity) {
	    // 载入xml的string
		try {
			Document doc = DocumentHelper.parseText(xml);
			ArrayList<Object> object = new ArrayList<>();
			// 载入xml的根节点
			Element rootElt = doc.getRootElement();
			/* 注意：这里接收的是 对象 框架的节点数组 */
			List<Element> lst_RootElt = rootElt.elements();
			int size = lst_RootElt.size();
			// 需要转换的类型的实例
			Object clz = entity.newInstance();
			// 类型中的属性集合
			Field[] fields = clz.getClass().getDeclaredFields();
			int fieldsCount = fields.length;
			for (int i = 0; i < size; i++) {
				Element item = lst_RootElt.get(i);
				Object o = entity.newInstance();

				for (int j = 0; j < fieldsCount; j++) {
					String fieldName = fields[j].getName();
					if (item.element(fieldName) == null) {
						continue;
					}
					fields[j].set(o, item.elementText(fieldName));
				}
				object.add(o);
			}
			return object;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    
    /**
     * 解析一个xml的String 为 一个程序对象集合，
     * 解析对象时出错则返回已解析的部分
     */
    public static List parseXmlListSafe(String xml, Class<?> entity) {
    	// Stays null if parsing fails before the list is created; after that point, a failure
    	// returns the objects built so far.
    	List<Object> object = null;
		try {
			Document doc = DocumentHelper.parseText(xml);
			// 载入xml的根节点
			Element rootElt = doc.getRootElement();
			/* 注意：这里接收的是 对象 框架的节点数组 */
			List<Element> lst_RootElt = rootElt.elements();
			
			// 类型中的属性集合
			Field[] fields = entity.getDeclaredFields();
			int fieldsCount = fields.length;
			
			object = new ArrayList<>();
			int size = lst_RootElt.size();
			for (int i = 0; i < size; i++) {
				Element item = lst_RootElt.get(i);
				Object o = entity.newInstance();

				for (int j = 0; j < fieldsCount; j++) {
					String fieldName = fields[j].getName();
					if (item.element(fieldName) == null) {
						continue;
					}
					fields[j].set(o, item.elementText(fieldName));
				}
				object.add(o);
			}
			return object;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

}
