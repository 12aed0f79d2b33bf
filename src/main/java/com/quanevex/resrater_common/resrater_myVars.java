/*
 * Empty object, with no fields or behavior, that resrater keeps across configuration changes.
 */
package com.quanevex.resrater_common;

public class resrater_myVars  implements myConst {



	public resrater_myVars()
	{
		
	}

}
