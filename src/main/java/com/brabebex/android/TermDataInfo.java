/*
 * Mutable record of three ints and a name. The constructor always marks it effective by setting
 * bEffective to true.
 */
package com.brabebex.android;

public class TermDataInfo
{
	public int arg1;
	public int arg2;
	public int arg3;
	public String name;
	public boolean bEffective;
	
	public TermDataInfo(int _arg1, int _arg2,int _arg3, String _name)
	{
		this.bEffective = true;
		this.arg1 = _arg1;
		this.arg2 = _arg2;
		this.arg3 = _arg3;
		this.name = _name;
	}
}
