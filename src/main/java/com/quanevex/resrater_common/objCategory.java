package com.quanevex.resrater_common;

/**
 * Holds one category row; section and sort are kept as strings and parsed where used.
 */
public class objCategory implements myConst
{
	final String TAG = "*** objCategory ***";
	
	int recId;
	String Name;
	String Section;
	String Sort;
	String icon;
	
	/**
	 * Holds the details of one category.
	 * <br>
	 * 
	 * @param recid
	 * @param name
	 * @param sec
	 * @param sort
	 * @param icon_name
	 */
	public objCategory(	int recid, 
						String name,
						String sec,
						String sort,
						String icon_name)
	{
		this.recId = recid;
		this.Name = name;
		this.Section = sec;
		this.Sort = sort;
		this.icon = icon_name;
		
	}
	
	public int getRecId()
	{
		return recId;
	}
	
	public String getName()
	{
		return Name;
	}
	
	public String getSection()
	{
		return Section;
	}
	
	public String getSort()
	{
		return Sort;
	}
	
	public String getIcon()
	{
		return icon;
	}
}
