/*
 * A single callback that receives only the clicked item's position.
 */
package com.belmenex.videopenamlikhe.jnp_utils;

public interface COM_BELMENEX_VIDEOPENAMLIKHE_RVClickListener {
    void onItemClick(int position);
}
