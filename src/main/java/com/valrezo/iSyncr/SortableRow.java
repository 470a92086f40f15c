/*
 * Sorts rows by a list of column values, with a matching list of Boolean flags that sets each
 * column's direction. compareTo walks the columns in order and stops at the first that differs. It
 * falls back to the row name only when every column ties. equals is defined as compareTo returning
 * 0.
 */
package com.valrezo.iSyncr;

import java.util.List;

public class SortableRow implements Comparable<Object>
{
	String name = null;
	List values = null;
	List ascending = null;
	public SortableRow(String n, List v, List a)
	{
		name = n;
    	values = v;
    	ascending = a;
	}

	@Override
	public boolean equals(Object o)
	{
		return (this.compareTo(o) == 0);
	}

	@Override
	public int compareTo(Object o)
	{
		int ret = 0;
		// Any non-SortableRow argument makes this cast throw ClassCastException.
		SortableRow r2 = (SortableRow)o;
		// A null argument returns -1, so this row compares before null.
		if(r2 == null)
		{
			ret = -1;
		}
		else
		{
			int index = 0;
			
			for(Comparable c1 : (List<Comparable>) values)
			{
				try
				{
					// An exception here, such as a shorter value list, a value that isn't
					// Comparable or a missing flag, is swallowed and the loop goes on to the next
					// column.
					Comparable c2 = (Comparable)r2.values.get(index);


					// When exactly one value is null, the null side sorts after the non-null side
					// before direction is applied. For example, c1 = null and c2 = 3 gives 1.
					if((c1 != null) && (c2 != null))
					{
						ret = c1.compareTo(c2);
					}
					else
					{
						if(c1 == null)
						{
							if(c2 == null)
							{
								ret = 0;
							}
							else
							{
								ret = 1;
							}
						}
						else
						{
							ret = -1;
						}
					}

					// The direction flag flips the first non-zero result. For example, values 5
					// and 3 with flag false give 1, then -1, so 5 sorts first.
					if(ret != 0)
					{
						if(!(Boolean)ascending.get(index))
						{
							ret *= -1;
						}
						break;
					}
				}
				catch(Exception e)
				{                               
				}

				index++;
			}

			if (ret == 0) {
			    // Ties break in reverse name order: for names "b" and "a", "a".compareTo("b") is
			    // negative, so "b" sorts first.
			    ret = r2.name.compareTo(name);
			}
		}
		
		return ret;
	}
}
