package hu.telvilia.tsl.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import telvilia.gui.ComboItem;

/**
 * DefaultTslParams' static side. Its string table is blank, so every code, URI and name the
 * class holds is "" (see the README).
 */
public class DefaultTslParamsTest {

	/** The static tables, combo items and checks, on a known and an unknown value. */
	@Test
	public void staticTablesAndChecks() {
		assertEquals("xx", DefaultTslParams.getLanguageName(" XX "));
		assertEquals("", DefaultTslParams.getLanguageName(""));
		assertEquals("ZZ", DefaultTslParams.getCountryName("ZZ"));

		List<String> members = DefaultTslParams.getEuMemberCodes();
		assertEquals(31, members.size());
		members.clear();
		assertEquals(31, DefaultTslParams.LIST_EU_MEMBERS.size());
		assertEquals(32, DefaultTslParams.getEuCodesWithEu().size());

		List<ComboItem> types = DefaultTslParams.getTypeComboItems(4);
		assertEquals(26, types.size());
		assertEquals(18, DefaultTslParams.getTypeComboItems(3).size());
		assertTrue(DefaultTslParams.getTypeComboItems(5).isEmpty());
		assertEquals(9, DefaultTslParams.getStatusComboItems(4).size());
		assertEquals(7, DefaultTslParams.getStatusComboItems(3).size());
		assertEquals(DefaultTslParams.VALUE_ServiceStatus_accredited_v4, DefaultTslParams.getStatusComboItems(4).get(4).ID);
		assertEquals(3, DefaultTslParams.getDefaultStatuses(4).size());
		assertEquals(2, DefaultTslParams.getDefaultStatuses(3).size());
		assertTrue(DefaultTslParams.SET_ServiceTypeIdentifier_v4.contains(types.get(0).ID));

		String known = DefaultTslParams.VALUE_SchemeInformation_TSLType_EUMS_v4;
		String unknown = "urn:example:unknown";
		assertTrue(DefaultTslParams.isEuMsType(known));
		assertFalse(DefaultTslParams.isEuMsType(unknown));
		assertFalse(DefaultTslParams.isEuLotlType(unknown));
		// the blank known values are refused by the checks that refuse an empty value
		assertFalse(DefaultTslParams.isKnownTslType(known));
		assertFalse(DefaultTslParams.isServiceTypeIdentifier(types.get(0).ID));
		assertFalse(DefaultTslParams.isServiceStatus(DefaultTslParams.VALUE_ServiceStatus_accredited_v4));
		// the IO prefix and suffixes are blank, so any other value is an IO type
		assertTrue(DefaultTslParams.isIoMsType(unknown));
		assertTrue(DefaultTslParams.isIoLotlType(unknown));
		assertTrue(DefaultTslParams.isKnownTslType(unknown));
		assertFalse(DefaultTslParams.isServiceTypeIdentifier(unknown));
		assertFalse(DefaultTslParams.isServiceStatus(unknown));
		assertFalse(DefaultTslParams.isQualification(unknown));
		assertFalse(DefaultTslParams.isStatusDeterminationApproach(unknown, "HU"));
	}
}
