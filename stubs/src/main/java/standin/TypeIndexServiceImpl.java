// Stand-in for the platform server: the indexes of business types, read from the database's own
// index list of the type's data table (indexes made by BTMService.addIndex).
package standin;

import java.sql.SQLException;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.tim.TypeIndexDef;
import com.zeroc.Ice.Current;

public class TypeIndexServiceImpl {
	private final Db db;

	public TypeIndexServiceImpl(Db db) {
		this.db = db;
	}

	public TypeIndexDef[] getBTIndexDefs(String btName, Current current) throws PLException {
		try {
			String[][] rows = db.queryStrings("select lower(index_name) from information_schema.indexes where table_name = ?"
					+ " and index_type_name <> 'PRIMARY KEY' order by index_name", (BTMServiceImpl.BTM_PREFIX + btName).toUpperCase());
			TypeIndexDef[] defs = new TypeIndexDef[rows.length];
			for (int i = 0; i < rows.length; i++) {
				defs[i] = new TypeIndexDef(rows[i][0]);
			}
			return defs;
		} catch (SQLException e) {
			throw OmdStore.error(e);
		}
	}

	/** Takes an index's name, or the oid of one of its indexobject records (SetIndexDialog's 删除索引), which goes too. */
	public void delIndexDef(String indexName, Current current) throws PLException {
		try {
			String[][] record = db.queryStrings("select indexname from platformbtm_indexobject where oid = ?", indexName);
			if (record.length > 0) {
				db.update("delete from platformbtm_indexobject where oid = ?", indexName);
				indexName = record[0][0];
			}
			db.update("drop index if exists " + BTMServiceImpl.ident(indexName));
		} catch (SQLException e) {
			throw OmdStore.error(e);
		}
	}
}
