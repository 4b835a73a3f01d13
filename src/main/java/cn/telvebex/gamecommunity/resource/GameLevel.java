/*
 * Models a game level with a title and a leaderboard id, and fetches the level list from the
 * server. getGameLevels builds an authenticated GET request, optionally filtered by product id,
 * and launches it. It then hands the parsed list, or an error message, to a GameLevelCallback.
 * getResourceClass supplies the factory and the string-keyed attribute table that write and read
 * mTitle and mLeaderboardId on a GameLevel.
 */
package cn.telvebex.gamecommunity.resource;

import android.text.TextUtils;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.GameLevelResponse;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class GameLevel extends Resource {

    private String mTitle;
    private String mLeaderboardId;

    /**
     * Callers implement onSuccess for the parsed list. Failures reach them through the onFailure
     * inherited from BaseCallback, which the request's onFailure calls.
     */
    public static abstract class GameLevelCallback extends BaseCallback {
        public abstract void onSuccess(List<GameLevel> gameLevels);
    }

    public static void getGameLevels(final String gameId, final GameLevelCallback cb) {
        RequestArgs args = new RequestArgs();
        // The product_id argument is sent only when gameId is neither null nor empty; otherwise
        // the request carries no filter argument.
        if (!TextUtils.isEmpty(gameId)) args.put("product_id", gameId);
        NetRequest req = new NetRequest(args) {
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
                return getRelatedPath("leaderboards/game_levels");
            }

            @Override
            public void onSuccess(Object responseBody) {
                // With a null callback the parsed result is dropped; failures still run the base
                // onFailure.
                if (cb != null) {
                    // A failed cast, a throw from getGameLevels, or a throw from cb.onSuccess
                    // itself all land in the catch. Each becomes one onFailure call with the
                    // localized unexpected-format message.
                    try {
                        GameLevelResponse listResponse = (GameLevelResponse) responseBody;
                        List<GameLevel> gameLevels = listResponse.getGameLevels();
                        cb.onSuccess(gameLevels);
                    } catch (Exception e) {
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // Runs the base failure handling first, then forwards the same message to the
                // callback if one was given.
                super.onFailure(exceptionMessage);
                if (cb != null) cb.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(GameLevel.class, "levels") {
            @Override
            public Resource factory() {
                return new GameLevel();
            }
        };
        // Each StringAttribute casts the Resource it receives to GameLevel, so it must only be
        // given instances of this class.
        klass.getAttributes().put("title", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((GameLevel) resource).mTitle = value;
            }

            @Override
            public String get(Resource resource) {
                return ((GameLevel) resource).mTitle;
            }
        });
        klass.getAttributes().put("leaderboardId", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((GameLevel) resource).mLeaderboardId = value;
            }

            @Override
            public String get(Resource resource) {
                return ((GameLevel) resource).mLeaderboardId;
            }
        });
        return klass;
    }

    public void setLeaderboardId(String mLeaderboardId) {
        this.mLeaderboardId = mLeaderboardId;
    }

    public String getLeaderboardId() {
        return mLeaderboardId;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getTitle() {
        return mTitle;
    }

}
