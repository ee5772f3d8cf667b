package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.common.ContactsManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.SortUtil;
import com.ti2.okitoki.common.StringMatchUtil;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOrganizationUpdateRes;
import com.ti2.okitoki.ui.contact.btob.model.OrgMember;
import com.ti2.okitoki.ui.contact.btob.model.Organization;
import com.ti2.okitoki.ui.contact.util.NodeHelper;
import com.ti2.okitoki.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the directory rests on: own-number name, contacts passed on whole, Hangul initial search, the organisation tree from TBL_DEPARTMENT rows, sort order. */
@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {
    final Context app = RuntimeEnvironment.getApplication();

    /** Stub Logistics(1) > Management(2): Kim; Operations(3): Lee, > Field Team A(4): Park, Choi, Ahn. */
    List<Organization> organisation() {
        String json = "{cpInfo:{cpCode:'C0001',cpName:'Stub Logistics',dpTag:'1'},commanderInfo:[],dpInfo:"
                + "{dpCode:1,cpCode:'C0001',parentCode:0,dpName:'Stub Logistics',dpOrder:1,memberInfo:[],dpInfo:["
                + "{dpCode:2,cpCode:'C0001',parentCode:1,dpName:'Management',dpOrder:1,dpInfo:[],memberInfo:[" + member(10001, "Kim Minjun") + "]},"
                + "{dpCode:3,cpCode:'C0001',parentCode:1,dpName:'Operations',dpOrder:2,memberInfo:[" + member(10002, "Lee Seoyeon") + "],dpInfo:["
                + "{dpCode:4,cpCode:'C0001',parentCode:3,dpName:'Field Team A',dpOrder:1,dpInfo:[],memberInfo:["
                + member(10003, "Park Jihoon") + "," + member(10004, "Choi Yuna") + "," + member(10005, "Ahn Sora") + "]}]}]}}";
        DatabaseManager db = DatabaseManager.getInstance(app);
        db.insertOrization(JSUtil.json2Object(json, JSBssOrganizationUpdateRes.class));
        return db.getOrization();
    }

    static String member(long iuid, String name) {
        return "{cpCode:'C0001',empId:'u" + iuid + "',empMdn:'+8210" + iuid + "',empName:'" + name + "',iuid:" + iuid
                + ",presence:0,profile:{iuid:" + iuid + ",nickname:'" + name + "',callNumber:'" + iuid % 10000 + "'}}";
    }

    /** The device's own number is named with the local name, and a contact carrying its directory entry can be passed on whole. */
    @Test
    public void ownNumberIsNamedAndDirectoryContactSerializes() throws Exception {
        PTTSettings.getInstance(app).setLocalE164("+821099990000");
        PTTSettings.getInstance(app).setLocalName("Me Myself");
        assertEquals("Me Myself", ContactsManager.getInstance(app).getContactName("+821099990000"));

        ContactObject contact = new ContactObject("Lee Seoyeon", "+821010002", 10002);
        contact.setDepartmentMemberObject(new DepartmentMemberObject());
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(contact);
    }

    @Test
    public void hangulSearchMatchesInitialsAndWholeSyllables() {
        assertTrue(StringMatchUtil.findHangulMachedString("홍길동", "ㅎㄱㄷ"));
        assertTrue(StringMatchUtil.findHangulMachedString("홍길동", "길동"));
        assertTrue(StringMatchUtil.findHangulMachedString("홍길동", "홍ㄱ"));
        assertFalse(StringMatchUtil.findHangulMachedString("홍길동", "ㅎㄷ"));
        assertFalse(StringMatchUtil.findHangulMachedString("홍길동", "항"));
        assertFalse(StringMatchUtil.findHangulMachedString("홍길동", "홍기"));
        // the first window with the right initials (고나) fails on its vowel; the search goes on to 가나
        assertTrue(StringMatchUtil.findHangulMachedString("고나가나", "가나"));
        assertTrue(StringMatchUtil.findHangulMachedString("Park Jihoon", "Jih"));
        assertFalse(StringMatchUtil.findHangulMachedString("Park Jihoon", "jih"));
    }

    @Test
    public void directorySearchListsMatchingMembersOnly() {
        List<Organization> org = organisation();
        List<Object> found = MainActivity.getSearchListExtend(org, "Jih");
        assertEquals(1, found.size());
        assertEquals(10003, ((OrgMember) found.get(0)).getIuid());
        assertEquals(0, MainActivity.getSearchListExtend(org, "Field").size());
    }

    @Test
    public void treeNestsDepartmentsAndPlacesMembersUnderTheirOwn() {
        List<Organization> roots = NodeHelper.sortNodes(new ArrayList<>(organisation()));
        assertEquals(1, roots.size());
        Organization top = roots.get(0);
        assertEquals("[Management, Operations]", names(top.getChildren()));
        Organization operations = top.getChildren().get(1);
        assertEquals("[Lee Seoyeon, Field Team A]", names(operations.getChildren()));
        Organization teamA = operations.getChildren().get(1);
        assertEquals("[Park Jihoon, Choi Yuna, Ahn Sora]", names(teamA.getChildren()));
        assertEquals(3, teamA.getChildren().get(0).getLevel());

        assertEquals(5, NodeHelper.filterLeafNodes(roots).size());
        assertEquals(5, top.getChildCount());
        assertEquals(4, operations.getChildCount());
        assertEquals(3, teamA.getChildCount());

        top.setExpand(true);
        assertEquals("[Stub Logistics, Management, Operations]", names(NodeHelper.filterVisibleNodes(roots)));
        NodeHelper.setExpandNode(operations);
        assertEquals("[Stub Logistics, Management, Operations, Lee Seoyeon, Field Team A]", names(NodeHelper.filterVisibleNodes(roots)));
        // collapsing a branch collapses everything below it, so opening it again shows only its own children
        NodeHelper.setExpandNode(top);
        assertEquals("[Stub Logistics]", names(NodeHelper.filterVisibleNodes(roots)));
        NodeHelper.setExpandNode(top);
        assertEquals("[Stub Logistics, Management, Operations]", names(NodeHelper.filterVisibleNodes(roots)));
    }

    @Test
    public void namesSortHangulThenLatinThenDigitsThenOthers() {
        assertTrue(SortUtil.compareString("홍길동", "kim") < 0);
        assertTrue(SortUtil.compareString("kim", "7eleven") < 0);
        assertTrue(SortUtil.compareString("7eleven", "#tag") < 0);
        assertTrue(SortUtil.compareString("가나", "나가") < 0);
        assertTrue(SortUtil.compareString(null, "kim") > 0);
        List<DepartmentMemberObject> list = new ArrayList<>();
        for (String n : Arrays.asList("#1", "7", "bob", "김", "anna")) {
            DepartmentMemberObject d = new DepartmentMemberObject();
            d.setEmpName(n);
            list.add(d);
        }
        SortUtil.sortByDepartMemberEmpName(list);
        List<String> sorted = new ArrayList<>();
        for (DepartmentMemberObject d : list) sorted.add(d.getEmpName());
        assertEquals("[김, anna, bob, 7, #1]", sorted.toString());
    }

    @Test
    public void channelMembersSortMeOwnerOnlineThenOfflineByDirectoryName() {
        organisation();
        PTTSettings.getInstance(app).setLocalId(10001);
        MemberObject ahn = member(10005, 0, 0), park = member(10003, 1, 0), me = member(10001, 1, 0),
                lee = member(10002, 1, 0), choi = member(10004, 0, 1);
        List<MemberObject> list = new ArrayList<>(Arrays.asList(ahn, park, me, lee, choi));
        SortUtil.sortByMemberList(app, list);
        assertEquals(Arrays.asList(me, choi, lee, park, ahn), list);
    }

    static MemberObject member(long iuid, int status, int owner) {
        MemberObject m = new MemberObject(iuid, "+8210" + iuid, null);
        m.setStatus(status);
        m.setOwner_flag(owner);
        return m;
    }

    static String names(List<Organization> nodes) {
        List<String> out = new ArrayList<>();
        for (Organization o : nodes) out.add(o.getName());
        return out.toString();
    }
}
