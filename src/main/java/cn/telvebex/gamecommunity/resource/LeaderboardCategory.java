/*
 * Models a node in a leaderboard category list. It holds server data (an id, an integer type,
 * title, description, parent id, start and end time strings and a leaf value) plus UI state: an
 * expanded flag and a child adapter that never come from the server. getLeaderboards launches an
 * authenticated GET and passes the parsed list to a LeaderboardCallback, routing any failure to
 * its onFailure. getResourceClass maps response keys onto the server-side fields. The
 * five-argument constructor builds a category locally instead.
 */
package cn.telvebex.gamecommunity.resource;

import android.graphics.drawable.Drawable;

import cn.telvebex.gamecommunity.adapter.LeaderboardCategoryChildAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.response.LeaderboardCategoryResponse;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class LeaderboardCategory extends Resource {

    /**
     * Filled from the leaderboardId key; the local five-argument constructor leaves it null.
     */
    private String mLeaderboardId;
    private int mLeaderboardType;
    private String mTitle;
    private String mDescription;
    /**
     * Holds the parent's id as the string parsed from the parent key; nothing here resolves it to
     * another LeaderboardCategory.
     */
    private String mParent;
    /**
     * Start and end times stay the raw strings from the response, with no parsing or checking in
     * this class.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Stored as the integer sent under leafNode; no check here limits its range.
     */
    private int mLeafNode;

    /**
     * Starts false for every instance, parsed or local, and changes only through setIsExpanse.
     */
    private boolean mIsExpanse = false;
    /**
     * Not in the attribute table, so parsed categories have a null adapter until setAdapter is
     * called.
     */
    private LeaderboardCategoryChildAdapter mAdapter;

    /**
     * Success delivers the parsed category list; failures use the onFailure inherited from
     * BaseCallback.
     */
    public static abstract class LeaderboardCallback extends BaseCallback {

        public abstract void onSuccess(List<LeaderboardCategory> leaderboardCategories);

    }

    public static void getLeaderboards(final LeaderboardCallback cb) {
        // No RequestArgs are given, so this request sends no parameters of its own.
        NetRequest req = new NetRequest() {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "GET";
            }

            @Override
            public String path() {
                // Uses a relative segment passed through getRelatedPath, the same way GameLevel
                // builds its path.
                return getRelatedPath("leaderboards/game_type_leaderboard_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                // Without a callback a successful response is dropped.
                if (cb != null) {
                    // The cast and getLeaderboardCategories run inside the try along with
                    // cb.onSuccess. A throw from any of them becomes one onFailure with the
                    // localized unexpected-format message.
                    try {
                        cb.onSuccess(((LeaderboardCategoryResponse) responseBody).getLeaderboardCategories());
                    } catch (Exception e) {
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // Base failure handling runs before the callback is given the same message.
                super.onFailure(exceptionMessage);
                if (cb != null) cb.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    public static ResourceClass getResourceClass() {
        // factory() returns a blank LeaderboardCategory for the attribute table below to fill.
        ResourceClass klass = new ResourceClass(LeaderboardCategory.class, "leaderboard") {
            @Override
            public Resource factory() {
                return new LeaderboardCategory();
            }
        };
        klass.getAttributes().put("leaderboardId", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((LeaderboardCategory) resource).mLeaderboardId = value;
            }

            @Override
            public String get(Resource resource) {
                return ((LeaderboardCategory) resource).mLeaderboardId;
            }
        });
        // type is an IntegerAttribute, so its value is kept as an int in mLeaderboardType.
        klass.getAttributes().put("type", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((LeaderboardCategory) resource).mLeaderboardType = value;
            }

            @Override
            public int get(Resource resource) {
                return ((LeaderboardCategory) resource).mLeaderboardType;
            }
        });
        klass.getAttributes().put("parent", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((LeaderboardCategory) resource).mParent = value;
            }

            @Override
            public String get(Resource resource) {
                return ((LeaderboardCategory) resource).mParent;
            }
        });
        klass.getAttributes().put("title", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((LeaderboardCategory) resource).mTitle = value;
            }

            @Override
            public String get(Resource resource) {
                return ((LeaderboardCategory) resource).mTitle;
            }
        });
        klass.getAttributes().put("description", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((LeaderboardCategory) resource).mDescription = value;
            }

            @Override
            public String get(Resource resource) {
                return ((LeaderboardCategory) resource).mDescription;
            }
        });
        klass.getAttributes().put("startTime", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((LeaderboardCategory) resource).mStartTime = value;
            }

            @Override
            public String get(Resource resource) {
                return ((LeaderboardCategory) resource).mStartTime;
            }
        });
        klass.getAttributes().put("endTime", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((LeaderboardCategory) resource).mEndTime = value;
            }

            @Override
            public String get(Resource resource) {
                return ((LeaderboardCategory) resource).mEndTime;
            }
        });
        // leafNode is read as an int, not a boolean, and is stored unchanged in mLeafNode.
        klass.getAttributes().put("leafNode", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((LeaderboardCategory) resource).mLeafNode = value;
            }

            @Override
            public int get(Resource resource) {
                return ((LeaderboardCategory) resource).mLeafNode;
            }
        });
        return klass;
    }

    public LeaderboardCategory() {
        super();
    }

    /**
     * Sets type, title, description and adapter through the setters. mLeaderboardId, mParent and
     * both times stay null, and mLeafNode stays 0.
     */
    public LeaderboardCategory(int type, LeaderboardCategoryChildAdapter adapter, Drawable iconRes, String titleName, String desc) {
        super();
        setLeaderboardType(type);
        setTitle(titleName);
        setDescription(desc);
        setAdapter(adapter);
    }

    public void setLeaderboardType(int mLeaderboardType) {
        this.mLeaderboardType = mLeaderboardType;
    }

    public int getLeaderboardType() {
        return mLeaderboardType;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setIsExpanse(boolean mIsExpanse) {
        this.mIsExpanse = mIsExpanse;
    }

    public boolean isExpanse() {
        return mIsExpanse;
    }

    public void setAdapter(LeaderboardCategoryChildAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    public LeaderboardCategoryChildAdapter getAdapter() {
        return mAdapter;
    }

    public void setLeaderboardId(String mLeaderboardId) {
        this.mLeaderboardId = mLeaderboardId;
    }

    public String getLeaderboardId() {
        return mLeaderboardId;
    }

    public void setParent(String mParent) {
        this.mParent = mParent;
    }

    public String getParent() {
        return mParent;
    }

    public void setLeafNode(int mLeafNode) {
        this.mLeafNode = mLeafNode;
    }

    public int getLeafNode() {
        return mLeafNode;
    }
}
