/*
 * Models one row of a challenge's situation list: a sender and receiver pair with names, ids,
 * scores and picture urls, a rank, a result code and three byte-array blobs. getSituations sends
 * an authenticated, paged GET for a challenge id. It passes the parsed users, the page count and
 * the current page to a ChallengeSituationCallback. getResourceClass maps response keys onto the
 * fields. The keys name, uid and profilePictureUrl each fill both a plain field and its receiver
 * twin, so the two start equal but their setters change only one.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.ChallengeSituationResponse;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class GameUser extends Resource {

    private String mName;
    private String mUserId;
    private int mScore;
    private String mUserImgUrl;

    /**
     * The trailing comments name the attribute key each field is filled from; mScore instead comes
     * from challengeScore, and mResult from result.
     */
    private String mUserIdSender;// challengeUid
    private String mNameSender;// challengeUserName
    private String mUserIdReceiver;// uid
    private String mNameReceiver;// name
    private int mScoreSender;// challengeUserScore
    private int mScoreReceiver;// hisScore
    private int mOrderNo;// challengeRank
    private String mUserImgUrlSender;// challengeUserPictureUrl
    private String mUserImgUrlReceiver;// profilePictureUrl
    private int mResult;
    /**
     * The three blob arrays have no attribute keys, so parsing never fills them. They change only
     * through their setters, which keep the caller's array reference as given.
     */
    private byte[] mBlob;
    private byte[] mBlobSender;
    private byte[] mBlobReceiver;

    /**
     * challenger_id is always put, with no empty check. pageNo and pageSize are sent as decimal
     * strings exactly as passed, with no range check.
     */
    public static void getSituations(final String challengeId, final int pageNo, final int pageSize, final ChallengeSituationCallback cb) {
        RequestArgs args = new RequestArgs();
        args.put("challenger_id", challengeId);
        args.put("pageNo", String.valueOf(pageNo));
        args.put("pageSize", String.valueOf(pageSize));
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
                return getRelatedPath("challenger/challenge_situation");
            }

            @Override
            public void onSuccess(Object responseBody) {
                // Without a callback a successful response is simply dropped.
                if (cb != null) {
                    // A throw from the cast, from the response getters or from cb.onSuccess is
                    // turned into one onFailure call with the localized unexpected-format message.
                    // So the callback can receive onFailure after its own onSuccess has started.
                    try {
                        ChallengeSituationResponse listResponse = (ChallengeSituationResponse) responseBody;
                        List<GameUser> gameUsers = listResponse.getChallengeUsers();
                        // pageCount and currentPage are passed on from the response unchanged;
                        // deciding whether to ask for another page is left to the caller.
                        cb.onSuccess(gameUsers, listResponse.getPageCount(), listResponse.getCurrentPage());
                    } catch (Exception e) {
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // Base failure handling runs before the callback is told, and the callback gets
                // the same message.
                super.onFailure(exceptionMessage);
                if (cb != null) cb.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    /**
     * Success delivers the users together with the paging numbers; failures use BaseCallback's
     * onFailure.
     */
    public static abstract class ChallengeSituationCallback extends BaseCallback {
        public abstract void onSuccess(List<GameUser> gameUsers, int pageCount, int currentPage);
    }

    public static ResourceClass getResourceClass() {
        // factory() returns a fresh GameUser; the attributes below read and write its fields by
        // response key.
        ResourceClass klass = new ResourceClass(GameUser.class, "challengeUser") {
            @Override
            public Resource factory() {
                return new GameUser();
            }
        };
        // name writes mName and mNameReceiver together, but get returns only mName. Since
        // setUserName later changes mName alone, the two can differ afterwards.
        klass.getAttributes().put("name", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((GameUser) resource).mName = value;
                ((GameUser) resource).mNameReceiver = value;
            }

            @Override
            public String get(Resource resource) {
                return ((GameUser) resource).mName;
            }
        });
        // uid likewise fills both mUserId and mUserIdReceiver, and get reads back mUserId.
        klass.getAttributes().put("uid", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((GameUser) resource).mUserId = value;
                ((GameUser) resource).mUserIdReceiver = value;
            }

            @Override
            public String get(Resource resource) {
                return ((GameUser) resource).mUserId;
            }
        });
        klass.getAttributes().put("challengeUid", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((GameUser) resource).mUserIdSender = value;
            }

            @Override
            public String get(Resource resource) {
                return ((GameUser) resource).mUserIdSender;
            }
        });
        // challengeScore fills mScore, not mScoreSender; the sender's score comes from
        // challengeUserScore.
        klass.getAttributes().put("challengeScore", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((GameUser) resource).mScore = value;
            }

            @Override
            public int get(Resource resource) {
                return ((GameUser) resource).mScore;
            }
        });
        // challengeRank is stored in mOrderNo, which getOrderNo returns.
        klass.getAttributes().put("challengeRank", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((GameUser) resource).mOrderNo = value;
            }

            @Override
            public int get(Resource resource) {
                return ((GameUser) resource).mOrderNo;
            }
        });
        klass.getAttributes().put("challengeUserScore", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((GameUser) resource).mScoreSender = value;
            }

            @Override
            public int get(Resource resource) {
                return ((GameUser) resource).mScoreSender;
            }
        });
        klass.getAttributes().put("challengeUserName", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((GameUser) resource).mNameSender = value;
            }

            @Override
            public String get(Resource resource) {
                return ((GameUser) resource).mNameSender;
            }
        });
        klass.getAttributes().put("challengeUserPictureUrl", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((GameUser) resource).mUserImgUrlSender = value;
            }

            @Override
            public String get(Resource resource) {
                return ((GameUser) resource).mUserImgUrlSender;
            }
        });
        // hisScore is the receiver's score and is stored in mScoreReceiver.
        klass.getAttributes().put("hisScore", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((GameUser) resource).mScoreReceiver = value;
            }

            @Override
            public int get(Resource resource) {
                return ((GameUser) resource).mScoreReceiver;
            }
        });
        // result is kept as the raw integer from the response; this class assigns no meaning to
        // its values.
        klass.getAttributes().put("result", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((GameUser) resource).mResult = value;
            }

            @Override
            public int get(Resource resource) {
                return ((GameUser) resource).mResult;
            }
        });
        // profilePictureUrl fills both mUserImgUrl and mUserImgUrlReceiver, in the same way as
        // name and uid.
        klass.getAttributes().put("profilePictureUrl", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((GameUser) resource).mUserImgUrl = value;
                ((GameUser) resource).mUserImgUrlReceiver = value;
            }

            @Override
            public String get(Resource resource) {
                return ((GameUser) resource).mUserImgUrl;
            }
        });
        return klass;
    }

    /**
     * Changes only mName; mNameReceiver keeps whatever was parsed or set through setNameReceiver.
     */
    public void setUserName(String mUserName) {
        this.mName = mUserName;
    }

    public String getUserName() {
        return mName;
    }

    /**
     * Changes only mUserId; getUserIdReceiver still returns the parsed uid.
     */
    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setScore(int mScore) {
        this.mScore = mScore;
    }

    public int getScore() {
        return mScore;
    }

    public void setOrderNo(int mOrderNo) {
        this.mOrderNo = mOrderNo;
    }

    public int getOrderNo() {
        return mOrderNo;
    }

    public void setResult(int mResult) {
        this.mResult = mResult;
    }

    public int getResult() {
        return mResult;
    }

    /**
     * Changes only mUserImgUrl, leaving mUserImgUrlReceiver as it was.
     */
    public void setUserImgUrl(String mUserImgUrl) {
        this.mUserImgUrl = mUserImgUrl;
    }

    public String getUserImgUrl() {
        return mUserImgUrl;
    }


    public void setBlobSender(byte[] mBlobSender) {
        this.mBlobSender = mBlobSender;
    }

    public byte[] getBlobSender() {
        return mBlobSender;
    }

    public void setBlobReceiver(byte[] mBlobReceiver) {
        this.mBlobReceiver = mBlobReceiver;
    }

    public byte[] getBlobReceiver() {
        return mBlobReceiver;
    }

    public void setUserImgUrlSender(String mUserImgUrlSender) {
        this.mUserImgUrlSender = mUserImgUrlSender;
    }

    public String getUserImgUrlSender() {
        return mUserImgUrlSender;
    }

    public void setUserImgUrlReceiver(String mUserImgUrlReceiver) {
        this.mUserImgUrlReceiver = mUserImgUrlReceiver;
    }

    public String getUserImgUrlReceiver() {
        return mUserImgUrlReceiver;
    }

    public void setScoreSender(int mScoreSender) {
        this.mScoreSender = mScoreSender;
    }

    public int getScoreSender() {
        return mScoreSender;
    }

    public void setScoreReceiver(int mScoreReceiver) {
        this.mScoreReceiver = mScoreReceiver;
    }

    public int getScoreReceiver() {
        return mScoreReceiver;
    }

    public void setNameSender(String mNameSender) {
        this.mNameSender = mNameSender;
    }

    public String getNameSender() {
        return mNameSender;
    }

    public void setNameReceiver(String mNameReceiver) {
        this.mNameReceiver = mNameReceiver;
    }

    public String getNameReceiver() {
        return mNameReceiver;
    }

    /**
     * Stores the array reference as given, and getBlob returns that same array, so later writes to
     * it show through here.
     */
    public void setBlob(byte[] mBlob) {
        this.mBlob = mBlob;
    }

    public byte[] getBlob() {
        return mBlob;
    }

    public void setUserIdSender(String mUserIdSender) {
        this.mUserIdSender = mUserIdSender;
    }

    public String getUserIdSender() {
        return mUserIdSender;
    }

    public void setUserIdReceiver(String mUserIdReceiver) {
        this.mUserIdReceiver = mUserIdReceiver;
    }

    public String getUserIdReceiver() {
        return mUserIdReceiver;
    }
}
