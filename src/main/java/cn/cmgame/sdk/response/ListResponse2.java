/*
 * Holds the paging data of a list response and its mapping to XML fields. Unset values read back
 * as defaults: zero rows, one page, current page one. createBaseSchema builds the listresponse
 * schema, whose handlers write the fields directly and read them through the getters, so unset
 * fields are serialized as those defaults.
 */
package cn.cmgame.sdk.response;

import cn.cmgame.sdk.handler.IntHandler;
import cn.cmgame.sdk.handler.LongHandler;
import cn.cmgame.sdk.resource.ResourceSchema;
import cn.cmgame.sdk.resource.XmlResource;

public class ListResponse2 extends Response2 {
    /**
     * Null until a setter or a schema handler assigns it; getTotalRows turns null into 0.
     */
    private Long totalRows;
    private Integer pageCount;
    private Integer currentPage;
    
    public void setTotalRows(Long totalRows) {
		this.totalRows = totalRows;
	}
    
    public Long getTotalRows() {
    	if (this.totalRows == null) {
    		return 0l;
    	}
    	return this.totalRows;
    }

    public void setPageCount(Integer pageCount) {
		this.pageCount = pageCount;
	}
    
    public Integer getPageCount() {
    	if (null == this.pageCount) {
    		return 1;
    	}
    	return this.pageCount;
    }
    
    public void setCurrentPage(Integer currentPage) {
		this.currentPage = currentPage;
	}
    
    public Integer getCurrentPage() {
    	if (null == currentPage) {
    		return 1;
    	}
    	return currentPage;
    }
    
    public static ResourceSchema createBaseSchema() {
		// The anonymous subclass lets the schema create fresh instances when reading.
		ResourceSchema schema = new ResourceSchema(ListResponse2.class, "listresponse") {
			@Override
			public XmlResource newInstance() {
				return new ListResponse2();
			}
		};
		schema.getFieldSerializers().put("totalrows", new LongHandler() {
			// The primitive value is autoboxed straight into the field, bypassing the public
			// setter.
			@Override
			public void setLong(XmlResource e, long val) {
				((ListResponse2)e).totalRows = val;
			}
			
			// Going through getTotalRows means an unset count is written as 0 rather than failing
			// on a null unbox.
			@Override
			public long getLong(XmlResource e) {
				return ((ListResponse2)e).getTotalRows();
			}
		});
		schema.getFieldSerializers().put("pagecount", new IntHandler() {
			@Override
			public void setInt(XmlResource e, int val) {
				((ListResponse2)e).pageCount = val;
			}
			
			@Override
			public int getInt(XmlResource e) {
				// An unset page count serializes as 1.
				return ((ListResponse2)e).getPageCount();
			}
		});
		schema.getFieldSerializers().put("currentpage", new IntHandler() {
			@Override
			public void setInt(XmlResource e, int val) {
				((ListResponse2)e).currentPage = val;
			}
			
			@Override
			public int getInt(XmlResource e) {
				// An unset current page likewise serializes as 1.
				return ((ListResponse2)e).getCurrentPage();
			}
		});
		return schema;
	}
}
