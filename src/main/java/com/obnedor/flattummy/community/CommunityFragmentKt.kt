package com.obnedor.flattummy.community

/**
 * Argument keys declared in this file; neither is read in the code here.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
