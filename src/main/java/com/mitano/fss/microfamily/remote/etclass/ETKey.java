package com.mitano.fss.microfamily.remote.etclass;

/**
 * One key of a remote model. State 1 is a learned key, 2 a key whose value was looked up by brand
 * index and position, 3 a key looked up by row.
 */
public class ETKey
{
	private int		state		= 0;
	private int		key			= 0;
	private int		did			= 0;
	private int		brandIndex	= 0;
	private int		brandPos	= 0;
	private String	name		= "";
	private int		x			= 0;
	private int		y			= 0;
	private int		res			= 0;
	private int		row			= 0;
	private byte[]	value		= null;

	public void SetState(int state)
	{
		this.state = state;
	}

	public int GetState()
	{
		return state;
	}

	public void SetKey(int key)
	{
		this.key = key;
	}

	public int GetKey()
	{
		return key;
	}

	public void SetDID(int did)
	{
		this.did = did;
	}

	public void SetBrandIndex(int brandIndex)
	{
		this.brandIndex = brandIndex;
	}

	public void SetBrandPos(int brandPos)
	{
		this.brandPos = brandPos;
	}

	public void SetName(String name)
	{
		this.name = name;
	}

	public void SetPos(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void SetRes(int res)
	{
		this.res = res;
	}

	public void SetRow(int row)
	{
		this.row = row;
	}

	public void SetValue(byte[] value)
	{
		this.value = value;
	}

	public byte[] GetValue()
	{
		return value;
	}
}
