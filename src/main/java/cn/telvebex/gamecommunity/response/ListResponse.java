/*
 * Base for paged responses, holding the total row count, page count and current page as nullable
 * wrappers. The getters replace a missing value with a default: 0 rows, a page count of 1 and a
 * current page of 1. The attributes registered by getResourceClass read and write the raw fields,
 * and the subclasses shown register their own list attribute in their own getResourceClass.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.LongAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

public class ListResponse extends Response{

	//总记录数
	private Long totalRows;
	//总页数
    private Integer pageCount;
    //当前页
    private Integer currentPage;
	
    public void setTotalRows(Long totalRows) {
		this.totalRows = totalRows;
	}
	/**
	 * Example: before any set, totalRows is null and this returns 0; after setTotalRows(25L) it
	 * returns 25.
	 */
	public Long getTotalRows() {
		return totalRows == null?0:totalRows;
	}
	public void setPageCount(Integer pageCount) {
		this.pageCount = pageCount;
	}
	public Integer getPageCount() {
		return pageCount == null?1:pageCount;
	}
	public void setCurrentPage(Integer currentPage) {
		this.currentPage = currentPage;
	}
	public Integer getCurrentPage() {
		return currentPage == null?1:currentPage;
	}
	
	public static ResourceClass getResourceClass(){
		ResourceClass klass = new ResourceClass(ListResponse.class, "ListResponse") {
			@Override
			public Resource factory() {
				return new ListResponse();
			}
		};
		// The attribute's set boxes the primitive into the field, so once it runs the getter stops
		// falling back to its default.
		klass.getAttributes().put("totalRows", new LongAttribute() {
			@Override
			public void set(Resource obj, long val) {
				((ListResponse) obj).totalRows = val;
			}

			@Override
			public long get(Resource obj) {
				return ((ListResponse) obj).totalRows;
			}
		});
		klass.getAttributes().put("pagecount", new IntegerAttribute() {
			@Override
			public void set(Resource obj, int val) {
				((ListResponse) obj).pageCount = val;
			}

			@Override
			public int get(Resource obj) {
				return ((ListResponse) obj).pageCount;
			}
		});
		klass.getAttributes().put("currentPage", new IntegerAttribute() {
			@Override
			public void set(Resource obj, int val) {
				((ListResponse) obj).currentPage = val;
			}

			@Override
			public int get(Resource obj) {
				return ((ListResponse) obj).currentPage;
			}
		});
		return klass;
	}
}
