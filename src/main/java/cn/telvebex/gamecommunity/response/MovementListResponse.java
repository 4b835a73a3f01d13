/*
 * Holds a list of movements and builds its metadata: the type name "movementListResponse", a
 * factory giving an empty instance for the caller to fill, and the key "movements" mapped onto
 * movementList.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Movement;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

public class MovementListResponse extends ListResponse {

    /**
     * Stays null until assigned, so callers reading getMovementList must allow for null as well as
     * an empty list.
     */
    private List<Movement> movementList;

    public List<Movement> getMovementList() {
        return movementList;
    }

    public void setMovementList(List<Movement> movementList) {
        this.movementList = movementList;
    }

    public static ResourceClass getResourceClass() {
        ResourceClass resClass = new ResourceClass(MovementListResponse.class, "movementListResponse") {

            @Override
            public Resource factory() {
                return new MovementListResponse();
            }

        };
        resClass.getAttributes().put("movements", new ArrayAttribute(Movement.class) {

            // Stores vals by reference after an unchecked cast, so element types are not checked
            // here.
            @SuppressWarnings("unchecked")
            @Override
            public void set(Resource obj, List<?> vals) {
                ((MovementListResponse) obj).movementList = (List<Movement>) vals;
            }

            @Override
            public List<? extends Resource> get(Resource obj) {
                return ((MovementListResponse) obj).movementList;
            }

        });
        return resClass;
    }

}
