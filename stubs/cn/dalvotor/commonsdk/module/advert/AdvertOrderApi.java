// Stand-in for the host game's ad service, which the cashier page asks by reflection to query the order; ad services are not rebuilt.
package cn.dalvotor.commonsdk.module.advert;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdvertOrderApi {
    /** The context of each query it got, in order. */
    public static final List<Context> queries = new ArrayList<>();

    public static void queryOrder(Context context) {
        queries.add(context);
        System.out.println("[ad stand-in] order queried from " + context);
    }
}
