/*
 * Page settings handed from BaseWebLoader to EJSFragment; by default the URL is empty and the
 * navigation bar is shown.
 */
package com.quaralia.webloader.model;

/**
 * 网页的地址，及页面标题是否显示在所在界面的导航栏
 */
public class EJSModel {
    public String pageUrl = "";
    public boolean showNavigation = true;
}
