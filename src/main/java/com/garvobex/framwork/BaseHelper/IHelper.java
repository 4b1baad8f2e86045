package com.garvobex.framwork.BaseHelper;

/** helper extract functional */
public interface IHelper {

}
