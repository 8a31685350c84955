/*
 * Declares only the method name "setRating" and adds no fields or parsing of its own.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

/**
 * @Description: 设置评价用户数据结构
 */
public class DSetRating extends BaseDataStructure {
	final public static String METHOD = "setRating";
}
