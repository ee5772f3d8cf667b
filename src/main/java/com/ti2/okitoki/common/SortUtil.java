/*
 * Provides name ordering and comparators for member lists. compareString ranks characters by
 * category first (OTHER_LETTER, such as Hangul, then lowercase letters, then digits, then the
 * rest) and by char value within a category. The member-list comparator layers gateway,
 * local-user, owner and online rules on top of that name order. sortByMemberList stores the local
 * user id in a static field that the comparator reads.
 */
package com.ti2.okitoki.common;

import android.content.Context;

import com.ti2.okitoki.PTTApp;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.GroupMemberObject;
import com.ti2.okitoki.common.data.MemberObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtil {

	final public static String TAG = SortUtil.class.getSimpleName();

	/**
	 * Written by sortByMemberList and read by mMemberListComparator. The other two sort methods
	 * neither set nor use it.
	 */
	static public long localUserId = 0;

	public final static int HAN = 0;
	public final static int ALP = 1;
	public final static int NUM = 2;
	public final static int ETC = 3;

	/**
	 * Only LOWERCASE_LETTER maps to ALP, so an uppercase Latin letter falls into ETC. Examples:
	 * 'a' gives ALP, 'A' gives ETC, '7' gives NUM, and a Hangul syllable gives HAN.
	 */
	public static int getCharCategory(char c) {
		int category = 0;

		switch (Character.getType(c)) {
			case Character.LOWERCASE_LETTER: {
				category = ALP;
				break;
			}
			case Character.DECIMAL_DIGIT_NUMBER: {
				category = NUM;
				break;
			}
			case Character.OTHER_LETTER: {
				category = HAN;
				break;
			}
			default: {
				category = ETC;
				break;
			}
		}

		return category;
	}

	/**
	 * Nulls sort after every non-null string, and two nulls compare equal.
	 */
	public static int compareString(String s1, String s2) {
		if (s1 == null && s2 == null) return 0;
		if (s1 == null) return 1;
		if (s2 == null) return -1;

		int i = 0;
		while (i < s1.length() && i < s2.length()) {
			char a = s1.charAt(i);
			char b = s2.charAt(i);

			int categoryA = getCharCategory(a);
			int categoryB = getCharCategory(b);

			if (categoryA == categoryB) {
				// Within a category the raw char difference decides. For example, "b" versus "a"
				// returns 1.
				if (a != b) return a - b;
			} else {
				// Across categories the fixed rank HAN < ALP < NUM < ETC decides. For example, "1"
				// versus "a" returns 1 because the letter ranks first.
				if (categoryA == HAN) return -1;
				if (categoryB == HAN) return 1;
				if (categoryA == ALP) return -1;
				if (categoryB == ALP) return 1;
				if (categoryA == NUM) return -1;
				if (categoryB == NUM) return 1;
				if (categoryA == ETC) return -1;
				if (categoryB == ETC) return 1;
			}

			i++;
		}

		// When the shorter string is a prefix of the longer, the longer one sorts first. For
		// example, "abc" versus "ab" gives 2 - 3 = -1. Equal strings give 0.
		return s2.length() - s1.length();
	}

	/**
	 * Any exception, such as a null getDepart(), is printed and the pair is treated as equal (0)
	 * instead of failing the sort.
	 */
	public static final Comparator<GroupMemberObject> mGroupMemberEmpNameComparator = new Comparator<GroupMemberObject>() {
		@Override
		public int compare(GroupMemberObject obj1, GroupMemberObject obj2) {
			int ret = 0;

			try {
				String s1 = obj1.getDepart().getEmpName();
				String s2 = obj2.getDepart().getEmpName();

				ret = compareString(s1, s2);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return ret;
		}
	};

	public static final Comparator<DepartmentMemberObject> mDepartMemberEmpNameComparator = new Comparator<DepartmentMemberObject>() {
		@Override
		public int compare(DepartmentMemberObject obj1, DepartmentMemberObject obj2) {
			int ret = 0;
			try {
				String s1 = obj1.getEmpName();
				String s2 = obj2.getEmpName();

				ret = compareString(s1, s2);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return ret;
		}
	};

	/**
	 * Order: non-gateway members first, then the local user, then owners, then online members,
	 * with name order breaking ties inside each tier. Gateways come last, ordered among themselves
	 * by gateway name. An exception gives 0.
	 */
	public static final Comparator<MemberObject> mMemberListComparator = new Comparator<MemberObject>() {
		@Override
		public int compare(MemberObject obj1, MemberObject obj2) {
			int ret = 0;
			try {
				String s1 = null;
				String s2 = null;

				// The display name is the gateway name for gateways, the nickname for commanders,
				// and otherwise the contacts department name, which is looked up with a name
				// derived from the MDN passed in.
				if (obj1.isRoipGateway()) {
					s1 = obj1.getRoipGatewayName();
				} else {
					if(obj1.isSubsTypeCommander()){
						s1 = obj1.getNickName();
					} else {
						s1 = ContactsManager
								.getInstance(PTTApp.getContext())
								.getDepartmentMemberName(obj1.getIuid(),
										PTTUtil.mdn2Name(obj1.getMdn()));
					}
				}

				if (obj2.isRoipGateway()) {
					s2 = obj2.getRoipGatewayName();
				} else {
					if(obj2.isSubsTypeCommander()){
						s2 = obj2.getNickName();
					} else {
						s2 = ContactsManager
								.getInstance(PTTApp.getContext())
								.getDepartmentMemberName(obj2.getIuid(),
										PTTUtil.mdn2Name(obj2.getMdn()));
					}
				}

				if (obj1.isRoipGateway() && obj2.isRoipGateway()) {
					ret = compareString(s1, s2);
				} else if (obj1.isRoipGateway()) {
					ret = 1;
				} else if (obj2.isRoipGateway()) {
					ret = -1;
				} else if (obj1.getIuid() == localUserId) {
					ret = -1;
				} else if (obj2.getIuid() == localUserId) {
					ret = 1;
				} else if (obj1.isOwner() && obj2.isOwner()) {
					ret = compareString(s1, s2);
				} else if (obj1.isOwner()) {
					ret = -1;
				} else if (obj2.isOwner()) {
					ret = 1;
				} else if (obj1.isOnline() && obj2.isOnline()) {
					ret = compareString(s1, s2);
				} else if (obj1.isOnline()) {
					ret = -1;
				} else if (obj2.isOnline()) {
					ret = 1;
				} else {
					ret = compareString(s1, s2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return ret;
		}
	};

	static public void sortByGroupMemberEmpName(List<GroupMemberObject> list) {
		Collections.sort(list, mGroupMemberEmpNameComparator);
	}

	static public void sortByDepartMemberEmpName(List<DepartmentMemberObject> list) {
		Collections.sort(list, mDepartMemberEmpNameComparator);
	}

	/**
	 * localUserId must be refreshed before sorting because the comparator reads it during
	 * Collections.sort.
	 */
	static public void sortByMemberList(Context context, List<MemberObject> list) {
		localUserId = PTTSettings.getInstance(context).getLocalId();

		Collections.sort(list, mMemberListComparator);
	}
}
