package com.obnedor.flattummy.community

/**
 * Bundle keys for the fragment's arguments.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
