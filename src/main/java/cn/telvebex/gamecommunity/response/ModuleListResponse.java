/*
 * Holds a list of modules and registers how to build it: the type name "productModuleResponse", a
 * factory for empty instances, and the key "moduleList", which here matches the field name, bound
 * to moduleList.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Module;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

public class ModuleListResponse extends ListResponse {

    private List<Module> moduleList;

    public void setModuleList(List<Module> moduleList) {
        this.moduleList = moduleList;
    }

    public List<Module> getModuleList() {
        return moduleList;
    }

    /**
     * Builds a fresh ResourceClass on every call; the anonymous attribute can reach the private
     * field directly because it is nested in this class.
     */
    public static ResourceClass getResourceClass() {
        ResourceClass resClass = new ResourceClass(ModuleListResponse.class, "productModuleResponse") {

            @Override
            public Resource factory() {
                return new ModuleListResponse();
            }

        };
        resClass.getAttributes().put("moduleList", new ArrayAttribute(Module.class) {

            // The cast is unchecked, and a null vals simply clears the field.
            @SuppressWarnings("unchecked")
            @Override
            public void set(Resource obj, List<?> vals) {
                ((ModuleListResponse) obj).moduleList = (List<Module>) vals;
            }

            @Override
            public List<? extends Resource> get(Resource obj) {
                return ((ModuleListResponse) obj).moduleList;
            }

        });
        return resClass;
    }

}
