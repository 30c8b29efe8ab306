/*
 * Plays the host: puts data into the platform's stand-in, calls the module's services as the
 * platform would, and prints what comes back.
 */
package kd.tdc.cadm.example;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.data.EntityStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.tdc.cadm.mservice.CADMService;
import kd.tdc.cadm.mservice.CadresDepartHandleService;
import kd.tdc.cadm.mservice.CadresWithdrawDepartHandleService;
import kd.tdc.cadm.mservice.api.ICadresCoordinationConsumer;

/**
 * Seeds EntityStore, then runs both record lookups and both coordination consumers against it; the
 * consumers change the saved bill rows in place, so the listings printed after each send show
 * their effect.
 */
public class CadmExample {

    public static void main(String[] args) {
        // Record 1 is the one send names in every message; its persons 100 and 200 are those whose
        // bills the departure handles.
        save("hr_chgrecord", "id", 1L, "personids", Arrays.asList(100L, 200L));
        // Value "1" equals DepartBillHandler.TERMINATE, so departure terminates in-approval bills;
        // any other value leaves them as they are.
        save("sys_param", "app", "cadm", "key", "terminationparam", "value", "1");
        // Only in-approval bills move: A-1, A-3 and E-1 are expected to become terminated, while
        // A-2 (approved) and E-2 (draft) stay.
        save("cadm_appointbill", "billno", "A-1", "person", 100L, "billstatus", "inapproval");
        save("cadm_appointbill", "billno", "A-2", "person", 100L, "billstatus", "approved");
        save("cadm_appointbill", "billno", "A-3", "person", 200L, "billstatus", "inapproval");
        save("cadm_expedbill", "billno", "E-1", "person", 200L, "billstatus", "inapproval");
        save("cadm_expedbill", "billno", "E-2", "person", 200L, "billstatus", "draft");
        save("cadm_nominaterecord", "person", 100L, "position", "Director");
        save("cadm_nominaterecord", "person", 200L, "position", "Deputy Director");
        save("cadm_tenurerecord", "person", 200L, "position", "Manager");

        CADMService cadmService = new CADMService();
        System.out.println("Nominate records of person 100: "
                + cadmService.getNominateRecord(Collections.singletonMap("person", 100L)).getData());
        System.out.println("Tenure records of person 200: "
                + cadmService.getTenureRecord(Collections.singletonMap("person", 200L)).getData());
        // Null params are expected to give a failed result, so its message is printed rather than
        // its data.
        System.out.println("Nominate lookup with null params: " + cadmService.getNominateRecord(null).getMessage());

        // Departure runs first because withdrawal only returns bills flagged departterminated to
        // inapproval.
        send("Departure", new CadresDepartHandleService());
        send("Departure withdrawn", new CadresWithdrawDepartHandleService());
    }

    private static void send(String title, ICadresCoordinationConsumer consumer) {
        DynamicObject msg = new DynamicObject();
        msg.set("msgcontent", SerializationUtils.serializeToBase64(Collections.singletonMap("recordId", 1L)));
        consumer.consumeMsg(msg, new HashMap<>());
        System.out.println(title + " callback: " + msg.get("status") + " " + msg.get("message"));
        // An empty filter has no entry to fail, so every row of the entity is listed.
        System.out.println("  appointment bills: " + EntityStore.query("cadm_appointbill", new HashMap<>()));
        System.out.println("  exped bills: " + EntityStore.query("cadm_expedbill", new HashMap<>()));
    }

    private static void save(String entity, Object... fields) {
        DynamicObject row = new DynamicObject();
        for (int i = 0; i < fields.length; i += 2) {
            row.set((String) fields[i], fields[i + 1]);
        }
        EntityStore.save(entity, row);
    }
}
