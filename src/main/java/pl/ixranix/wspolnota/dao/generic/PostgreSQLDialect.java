package pl.ixranix.wspolnota.dao.generic;

import java.sql.Types;

import org.hibernate.dialect.PostgreSQL82Dialect;
import org.hibernate.type.descriptor.sql.LongVarcharTypeDescriptor;
import org.hibernate.type.descriptor.sql.SqlTypeDescriptor;

/**
 * PostgreSQL, with @Lob texts kept in text columns and read as plain strings (not as large objects).
 */
public class PostgreSQLDialect extends PostgreSQL82Dialect {

	@Override
	public SqlTypeDescriptor getSqlTypeDescriptorOverride(int sqlCode) {
		return sqlCode == Types.CLOB ? LongVarcharTypeDescriptor.INSTANCE : super.getSqlTypeDescriptorOverride(sqlCode);
	}

}
