package com.talnelin.walkermanager.view;

/**
 * Circular hit area: a centre and a radius, plus a tag and a selection flag kept for the caller.
 */
public class HitRegion 
{

	private int centerX;
	/**
	* Gets the abscissa of the region center
	*/
	public int getCenterX()
	{
		return centerX;
	}
		
	/**
	* Sets the abscissa of the region center
	*/
	public void setCenterX(int value)
	{
		centerX = value;    
	}

	private int centerY;
		
	/**
	* Gets the ordinate of the region center
	*/
	public int getCenterY()
	{
		return centerY;
	}
		
	/**
	* Sets the ordinate of the region center
	*/
	public void setCenterY(int value)
	{
		this.centerY = value;
	}

	private float radius;
		
	/**
	* Gets the radius of the region
	*/
	public float getRadius()
	{
		return radius;
	}
		
	/**
	* Sets the radius of the region
	*/
	public void setRadius(float value)
	{
		this.radius = value ;
	}

	private Integer tag;
	/**
	* Gets the tag of the region
	*/
	public Integer getTag()
	{
		return tag;
	}
		
	/**
	* Sets the tag of the region
	*/
	public void setTag(Integer value)
	{
		this.tag = value;
	}
        
	private boolean selected;
	/**
	* Gets the selected flag of the regions
	*/
	public boolean isSelected()
	{
		return this.selected;
	}
		
	/**
	* Sets the  selected flag of the regions
	*/
	public void setSelected(boolean value)
	{
		this.selected = value;
	}
		
	/**
		* Gets whether to contain the specified point
	*/
	public boolean containsPoint(int x, int y) 
	{
		// The squares are int products, so each offset must stay below 46341 or they overflow. The
		// test is strict: with centre (0,0) and radius 5, point (3,4) lies at distance 5 and is
		// outside.
		double dis = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
		return dis < this.radius;
	}

}
