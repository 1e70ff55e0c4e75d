/*
 * Reads an operator profile with its type, name and a permission state for every
 * OperatorPermission. toData writes back only ProfileId, ExternalId, Type and Name.
 */
package unnamed;

import java.util.HashMap;

public class OperatorProfile {

	private Integer profileId;
	private final OperatorType type;
	private String name;
	private final String externalId;
	private final HashMap permissions;

	private static final PermissionState defaultPermission = PermissionState.AVAILABLE;

	public OperatorProfile(DataRecord pb) {
		if (pb.hasField("ProfileId"))
			this.profileId = pb.getInt("ProfileId");
		else
			this.profileId = Integer.valueOf(-1);
		this.type = OperatorType.fromValue(pb.getInt("Type").intValue());
		this.name = pb.getString("Name");
		if (pb.hasField("ExternalId"))
			this.externalId = pb.getString("ExternalId");
		else
			this.externalId = null;

		this.permissions = new HashMap();
		int i;
		// Every permission starts as AVAILABLE, so the map has an entry for each one before the
		// Authorities entries override them.
		for (OperatorPermission p : OperatorPermission.values())
			this.permissions.put(p, defaultPermission);
		if (pb.hasField("Authorities")) {
			DataRecordList permissions0 = pb.getRecordList("Authorities");
			for (i = 0; i < permissions0.size(); i++) {
				DataRecord pbAuthority = (DataRecord) permissions0.get(i);
				String sn = pbAuthority.getString("name");
				String st = pbAuthority.getString("type");
				// An authority whose name or type is not a constant of its enum is skipped, and
				// its default stays in place.
				try {
					OperatorPermission p = OperatorPermission.valueOf(sn);
					PermissionState t = PermissionState.valueOf(st);
					this.permissions.put(p, t);
				} catch (Throwable localThrowable) {
				}
			}
		}
	}

	public DataRecord toData() {
		DataMapBuilder pb = new DataMapBuilder();

		pb.put("ProfileId", this.profileId);
		pb.put("ExternalId", this.externalId);
		pb.put("Type", this.type.value);
		pb.put("Name", this.name);

		return pb;
	}

}
