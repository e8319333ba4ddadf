/*
 * Adds the application's observer objects to the shared observer list, and most of them are given
 * the bean supplier stored in the map under that bean's identifier. addObservers0 only reads the
 * map, so it must run after the map is filled, and a missing key passes null to the observer's
 * constructor.
 */
package io.quarkus.arc.setup;

import io.quarkus.arc.runtime.ConfigStaticInitValues_Observer_onStart_fdhd3Q2CPu5KfpwUMYn5Ol6axJU;
import io.quarkus.value.registry.ValueRegistry_Observer_Synthetic_i8SkhdhAV_w_PxAJmk32fKwyL0I;
import io.quarkus.vertx.http.HttpServer_Observer_Synthetic_GzX3A3uZTmK2_Wq3MjpgICySfvc;
import io.quarkus.vertx.http.runtime.HttpCertificateUpdateEventListener_Observer_onCertificateUpdate_PNthNkza85FI4cIOp3Ia0JZ_ilM;
import io.quarkus.vertx.runtime.VertxProducer_Observer_undeployVerticles_Noy2TPiVm2neZ4MO9htclxRbcRw;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.ralvizo.app.ApiPrefixContract_Observer_verifyBeforeStartup_KbGakmcasZ_yLiuTjb_Tv3ndn3o;
import org.ralvizo.app.YanoProducer_Observer_onStart_ivUaV_WlLPYGhC8xAnCt1Kb3VmQ;
import org.ralvizo.app.YanoProducer_Observer_onStop_sqAg7jfzMJTwBPGHHoQvHuxakC4;
import org.ralvizo.app.api.appchain.AppChainMetrics_Observer_onStart_iILofxV8mQBlF0_12lpmJhVWs1g;
import org.ralvizo.app.api.appchain.AppChainMetrics_Observer_onStop_XSWYpEKat_mtVe5fPBMscWg8veI;
import org.ralvizo.app.api.plugin.PluginMetrics_Observer_onStart_xyEhn_fgtt47J_yS_7g_PI045Co;
import org.ralvizo.app.api.plugin.PluginMetrics_Observer_onStop_J6lbqjtKIl6BkHzrhmQVxEtFPfk;
import org.ralvizo.app.api.status.NodeMetrics_Observer_onStart_XLtsinGJLUJF_9QEs22OuUKABPw;
import org.ralvizo.app.archive.ProjectionHistoryMetrics_Observer_onStart_zwFlXRevDEIyq_teGo2Qwol5q20;

public final class Default_ComponentsProvider_addObservers0 {

    /**
     * Appends fourteen observers in a fixed order: two take no supplier, and the other twelve each
     * get one supplier cast from a map lookup. A value of another type under a key would throw
     * ClassCastException at that cast.
     */
    static void addObservers0(Map map, List list) {
        // Synthetic observers are constructed without a bean supplier.
        list.add(new HttpServer_Observer_Synthetic_GzX3A3uZTmK2_Wq3MjpgICySfvc());
        // Observers for methods of the same bean, such as an onStart and onStop pair, look up the
        // same key and so share one supplier instead of each getting their own.
        list.add(new PluginMetrics_Observer_onStop_J6lbqjtKIl6BkHzrhmQVxEtFPfk(
                (Supplier) map.get("V3MHIjecTW3M2YxE0qBri29AJ0o")));
        list.add(new ApiPrefixContract_Observer_verifyBeforeStartup_KbGakmcasZ_yLiuTjb_Tv3ndn3o(
                (Supplier) map.get("hhTOxhZGkAqA4cwbiC8Djnbkn60")));
        list.add(new VertxProducer_Observer_undeployVerticles_Noy2TPiVm2neZ4MO9htclxRbcRw(
                (Supplier) map.get("0wi88W9XZ3x1f4JVI9ZRjPmtA1I")));
        list.add(new HttpCertificateUpdateEventListener_Observer_onCertificateUpdate_PNthNkza85FI4cIOp3Ia0JZ_ilM(
                (Supplier) map.get("EkMzsm_gmCE92NIJ57LNE_YW7g0")));
        list.add(new NodeMetrics_Observer_onStart_XLtsinGJLUJF_9QEs22OuUKABPw(
                (Supplier) map.get("WSDCxB66YcVp14OYLoo_eUQ0E04")));
        list.add(new AppChainMetrics_Observer_onStop_XSWYpEKat_mtVe5fPBMscWg8veI(
                (Supplier) map.get("Kj0wR9kdemE9rThpilmJaOcxTFY")));
        list.add(new ConfigStaticInitValues_Observer_onStart_fdhd3Q2CPu5KfpwUMYn5Ol6axJU(
                (Supplier) map.get("WxzLIHPHdOBXTdptDUEqyye3xzs")));
        list.add(new ValueRegistry_Observer_Synthetic_i8SkhdhAV_w_PxAJmk32fKwyL0I());
        // Same key as the onStop observer added earlier, so both observers resolve through the one
        // supplier stored for that bean.
        list.add(new AppChainMetrics_Observer_onStart_iILofxV8mQBlF0_12lpmJhVWs1g(
                (Supplier) map.get("Kj0wR9kdemE9rThpilmJaOcxTFY")));
        list.add(new YanoProducer_Observer_onStart_ivUaV_WlLPYGhC8xAnCt1Kb3VmQ(
                (Supplier) map.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
        list.add(new YanoProducer_Observer_onStop_sqAg7jfzMJTwBPGHHoQvHuxakC4(
                (Supplier) map.get("Q11kS8992ViKjXkuK2qjQGY8f1I")));
        list.add(new PluginMetrics_Observer_onStart_xyEhn_fgtt47J_yS_7g_PI045Co(
                (Supplier) map.get("V3MHIjecTW3M2YxE0qBri29AJ0o")));
        list.add(new ProjectionHistoryMetrics_Observer_onStart_zwFlXRevDEIyq_teGo2Qwol5q20(
                (Supplier) map.get("-xkJS02elBsQAyiYWHDoSjXj5CA")));
    }

}
