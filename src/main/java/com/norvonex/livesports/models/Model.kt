package com.norvonex.livesports.models

import java.util.ArrayList

/**
 * A plain ArrayList<ModelItem>, the type that Gson reads the cached list into.
 */
class Model : ArrayList<ModelItem>()
