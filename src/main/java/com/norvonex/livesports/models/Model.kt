package com.norvonex.livesports.models

import java.util.ArrayList

/**
 * Every override just delegates to ArrayList, so this behaves like a plain ArrayList<ModelItem>.
 */
class Model : ArrayList<ModelItem>(){
    override fun contains(element: ModelItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: ModelItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ModelItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: ModelItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): ModelItem {
        return super.removeAt(index)
    }
}
