package org.ralvelio.axefx.gui;

import org.jfree.data.xy.AbstractXYDataset;

/**
 * Single-series dataset over two parallel arrays, held as given rather than copied; indices must
 * be at least as long as data.
 */
public class DoubleXYDataSet extends AbstractXYDataset {

	private double[] data;
	private double[] indices;
	private boolean ommitFirstElement;
	private String name;

	/**
	 * .ctor
	 * 
	 * @param data The y data for the dataset
	 * @param indices The x data indices for the dataset
	 * @param name The name for the dataset 
	 * @param ommitFirstElement If true then don't present the first element
	 *   of the data and indices array, used when log plots will be produced
	 */
	public DoubleXYDataSet(double[] data,
			double[] indices,
			String name,
			boolean ommitFirstElement)
	{
		this.data = data;
		this.indices = indices;
		this.name = name;
		this.ommitFirstElement = ommitFirstElement;
	}
	
	/**
	 * .ctor, ommits first element=false 
	 * 
	 * @param data The y data for the dataset
	 * @param indices The x data indices for the dataset
	 * @param name The name for the dataset 
	 */
	public DoubleXYDataSet(double[] data,
			double[] indices,
			String name)
	{
		this(data, indices, name, false);
	}
	
	/** @return The number of series. */
	public int getSeriesCount() {
		return 1;
	}

	/** @return The name for the series */
	public Comparable getSeriesKey(int series) {
		return name;
	}
	
	/**
	 * Only series 0 exists; any other index is rejected, here and in getX and getY.
	 */
	public int getItemCount(int series) {
		if (series != 0)
		{
			throw new IllegalArgumentException("Invalid series index");
		}
		if (ommitFirstElement)
		{
			// Omitting the first element shortens the series by one and shifts item 0 to array
			// index 1.
			return data.length-1;
		}
		return data.length;
	}
	
	public Number getX(int series, int item) {
		if (series != 0)
		{
			throw new IllegalArgumentException("Invalid series index");
		}
		int index = item;
		if (ommitFirstElement)
		{
			index = item+1;
		}
		return indices[index];
	}

	public Number getY(int series, int item) {
		if (series != 0)
		{
			throw new IllegalArgumentException("Invalid series index");
		}
		int index = item;
		if (ommitFirstElement)
		{
			index = item+1;
		}
		return data[index];
	}


}
