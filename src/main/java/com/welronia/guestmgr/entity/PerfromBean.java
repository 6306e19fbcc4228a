package com.welronia.guestmgr.entity;

import java.io.Serializable;

/**
 * Performance figures for one group, keyed by id.
 */
public class PerfromBean implements Serializable{
	/**
	 *   
	 *   has_config	boolean	N	
		weader.frontEndAuth	boolean	N	
		weader.permission	boolean	N	
		weader.mainPageInfo	array	N	客户探索/个人中心
		weader.id	int	N	事业部ID 主键
		weader.name	String	N	事业部名字
		weader.customerTotal	int	N	客源总数
		weader.constTotal	int	N	咨询总数
		weader.seeTotal	int	N	到访总数
		weader.dealTotal	int	N	成交总数
	 */
	public String name;
	public int id;
	public int customerTotal;
	public int consultTotal;
	public int visitTotal;
	public int dealTotal;
	/**
	 * A String value of "0" means hidden and "1" means shown.
	 */
	public String status;    //0为不显示， 1为显示
	@Override
	public String toString() {
		return "PerfromBean [customerTotal=" + customerTotal + ", name=" + name + ", consultTotal=" + consultTotal
				+ ", visitTotal=" + visitTotal + ", dealTotal=" + dealTotal + "]";
	}

	/**
	 * A no-argument constructor for deserialisation, with the other two constructors filling
	 * partial views.
	 */
	public PerfromBean(){}

	public PerfromBean(String name, int id){
		this.name = name;
		this.id = id;
	}

	public PerfromBean(int customerTotal, int consultTotal, int visitTotal, int dealTotal) {
		this.customerTotal = customerTotal;
		this.consultTotal = consultTotal;
		this.visitTotal = visitTotal;
		this.dealTotal = dealTotal;
	}
}
