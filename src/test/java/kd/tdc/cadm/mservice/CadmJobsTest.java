/*
 * Drives CADMService and the two coordination consumers through EntityStore and checks lookups by
 * field, null-parameter failures, departure under both parameter values, error callbacks,
 * withdrawal and the busy-lock answer. Consumers are fed through consume, which wraps a recordId
 * in a Base64 message and returns that message once the callback has written status and message
 * onto it. terminationParam rewrites the single shared parameter row, so every test that depends
 * on it sets it first.
 */
package kd.tdc.cadm.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.data.EntityStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dlock.DLock;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.tdc.cadm.mservice.api.ICadresCoordinationConsumer;
import kd.tdc.tdcs.common.constants.coordination.CoordTaskStatusEnum;

/**
 * The four jobs as the platform calls them. The data stand-in is shared, so each test has its own ids.
 */
class CadmJobsTest {

    @Test
    void lookupsReturnMatchingRecords() {
        save("cadm_nominaterecord", "person", 1L, "position", "Director");
        save("cadm_nominaterecord", "person", 2L, "position", "Manager");
        save("cadm_tenurerecord", "person", 1L, "position", "Manager");
        CADMService service = new CADMService();

        HRMServiceResult nominate = service.getNominateRecord(fields("position", "Director"));
        assertTrue(nominate.isSuccess());
        // The exact one-element list holds only while no other test saves a Director nomination
        // record or a tenure record for person 1.
        assertEquals(Collections.singletonList(fields("person", 1L, "position", "Director")), nominate.getData());
        HRMServiceResult tenure = service.getTenureRecord(fields("person", 1L));
        assertEquals(Collections.singletonList(fields("person", 1L, "position", "Manager")), tenure.getData());
    }

    @Test
    void lookupsWithNullParamsFail() {
        CADMService service = new CADMService();
        // Both lookups must turn null params into a failed result whose message starts with
        // "Request failed:".
        for (HRMServiceResult result : Arrays.asList(service.getNominateRecord(null), service.getTenureRecord(null))) {
            assertFalse(result.isSuccess());
            assertTrue(result.getMessage().startsWith("Request failed:"), result.getMessage());
        }
    }

    @Test
    void departureTerminatesInTransitBillsOfTheRecordsPersons() {
        terminationParam("1");
        // Person 111 is listed twice; the test expects the duplicate still to end in success with
        // the statuses below.
        save("hr_chgrecord", "id", 11L, "personids", Arrays.asList(111L, 112L, 111L));
        // Order matches the expected statuses: 111's in-approval bill terminated, its approved
        // bill kept, 112's exped bill terminated, and 113's kept because record 11 does not list
        // 113.
        DynamicObject[] bills = {save("cadm_appointbill", "person", 111L, "billstatus", "inapproval"),
                save("cadm_appointbill", "person", 111L, "billstatus", "approved"),
                save("cadm_expedbill", "person", 112L, "billstatus", "inapproval"),
                save("cadm_expedbill", "person", 113L, "billstatus", "inapproval")};

        assertCallback(consume(new CadresDepartHandleService(), 11L), CoordTaskStatusEnum.SUCCESS, "处理成功。");
        assertEquals(Arrays.asList("terminated", "approved", "terminated", "inapproval"), statuses(bills));
    }

    @Test
    void departureKeepsBillsUnlessTheParamTerminates() {
        // "0" stands for any value other than "1": bills must stay inapproval while the callback
        // still reports success.
        terminationParam("0");
        save("hr_chgrecord", "id", 12L, "personids", Collections.singletonList(121L));
        DynamicObject[] bills = {save("cadm_appointbill", "person", 121L, "billstatus", "inapproval"),
                save("cadm_expedbill", "person", 121L, "billstatus", "inapproval")};

        assertCallback(consume(new CadresDepartHandleService(), 12L), CoordTaskStatusEnum.SUCCESS, "处理成功。");
        assertEquals(Arrays.asList("inapproval", "inapproval"), statuses(bills));
    }

    @Test
    void departureErrorsCallBackFalse() {
        // No change record with id 13 exists; the message is matched loosely, needing only the
        // fixed prefix, 13 somewhere inside and the closing mark.
        DynamicObject unknown = consume(new CadresDepartHandleService(), 13L);
        assertEquals(CoordTaskStatusEnum.FALSE, unknown.get("status"));
        assertTrue(unknown.getString("message").matches("查询人事事务变动记录信息失败：.*13.*。"), unknown.getString("message"));

        // Record 14 lists the person as the String "141" rather than a Long; the consumer must
        // answer with a failure callback instead of throwing.
        save("hr_chgrecord", "id", 14L, "personids", Collections.singletonList("141"));
        assertCallback(consume(new CadresDepartHandleService(), 14L), CoordTaskStatusEnum.FALSE, "在途流程处理异常。");
    }

    @Test
    void withdrawRestoresOnlyBillsTheDepartureTerminated() {
        terminationParam("1");
        save("hr_chgrecord", "id", 15L, "personids", Collections.singletonList(151L));
        // The third bill is terminated before departure and has no departterminated flag, so
        // withdrawal must leave it terminated.
        DynamicObject[] bills = {save("cadm_appointbill", "person", 151L, "billstatus", "inapproval"),
                save("cadm_expedbill", "person", 151L, "billstatus", "inapproval"),
                save("cadm_expedbill", "person", 151L, "billstatus", "terminated")};
        // Departure terminates the two in-approval bills and flags them departterminated; its
        // callback is not checked here.
        consume(new CadresDepartHandleService(), 15L);

        assertCallback(consume(new CadresWithdrawDepartHandleService(), 15L), CoordTaskStatusEnum.SUCCESS, "处理成功。");
        assertEquals(Arrays.asList("inapproval", "inapproval", "terminated"), statuses(bills));
    }

    @Test
    void busyRecordIsAnsweredRetryLater() {
        for (ICadresCoordinationConsumer consumer : new ICadresCoordinationConsumer[] {
                new CadresDepartHandleService(), new CadresWithdrawDepartHandleService() }) {
            // Holds the key the consumer is expected to use for record 16, its simple class name
            // plus "_16", so the consumer cannot take it.
            DLock other = DLock.create(consumer.getClass().getSimpleName() + "_16");
            // tryLock(0) returns at once; if the key were still held from elsewhere, the test
            // stops here.
            assertTrue(other.tryLock(0));
            try {
                assertCallback(consume(consumer, 16L), CoordTaskStatusEnum.FALSE, "请勿频繁点击，稍后重试。");
            } finally {
                other.unlock();
            }
        }
    }

    private static DynamicObject consume(ICadresCoordinationConsumer consumer, long recordId) {
        DynamicObject msg = new DynamicObject();
        // As in the example, the message carries only msgcontent: a Base64-serialized map holding
        // recordId as a Long.
        msg.set("msgcontent", SerializationUtils.serializeToBase64(fields("recordId", recordId)));
        // A fresh result map per call; the outcome is read back from msg, which the callback
        // writes.
        consumer.consumeMsg(msg, new HashMap<>());
        return msg;
    }

    private static void assertCallback(DynamicObject msg, CoordTaskStatusEnum status, String message) {
        assertEquals(status, msg.get("status"));
        assertEquals(message, msg.get("message"));
    }

    private static void terminationParam(String value) {
        // The first test to call this creates the row; later calls overwrite its value on the same
        // object, relying on the store keeping that object.
        List<DynamicObject> params = EntityStore.query("sys_param", fields("app", "cadm", "key", "terminationparam"));
        (params.isEmpty() ? save("sys_param", "app", "cadm", "key", "terminationparam") : params.get(0)).set("value", value);
    }

    private static List<Object> statuses(DynamicObject[] bills) {
        // Reads billstatus from the very row objects that were saved, so it sees changes the
        // handlers made to them; order follows the array.
        return Arrays.asList(Arrays.stream(bills).map(bill -> bill.get("billstatus")).toArray());
    }

    private static DynamicObject save(String entity, Object... fields) {
        DynamicObject row = new DynamicObject();
        fields(fields).forEach(row::set);
        EntityStore.save(entity, row);
        return row;
    }

    /**
     * Arguments alternate name and value, so an odd count reaches past the array end; Map.equals
     * ignores order, so these maps compare equal to the field maps the lookups return.
     */
    private static HashMap<String, Object> fields(Object... fields) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put((String) fields[i], fields[i + 1]);
        }
        return map;
    }
}
