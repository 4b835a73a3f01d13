/*
 * Serves as the base of the server objects: it holds a registry that maps each subclass and each
 * XML element name to its ResourceClass descriptor, plus XML writing and attribute-wise copying
 * driven by those descriptors. The static block fills both maps once, when Resource is first
 * initialized, so getKlass finds every type listed there and returns null for any type left out.
 * generate() turns an instance into an XML string by walking its descriptor's attributes and
 * recursing into nested resources and lists. shallowCopy and shallowCopyAncestorType copy
 * attribute values from another instance, after a class check decides whether the copy is allowed.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.attribute.Attribute;
import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.attribute.PrimitiveAttribute;
import cn.telvebex.gamecommunity.exception.ServerException;
import cn.telvebex.gamecommunity.response.AchievementLeaderboardResponse;
import cn.telvebex.gamecommunity.response.AchievementListResponse;
import cn.telvebex.gamecommunity.response.AchievementPlayerResponse;
import cn.telvebex.gamecommunity.response.AchievementResponse;
import cn.telvebex.gamecommunity.response.AdvertisementResponse;
import cn.telvebex.gamecommunity.response.ApplyListResponse;
import cn.telvebex.gamecommunity.response.CategoryResponse;
import cn.telvebex.gamecommunity.response.ChallengeEndResponse;
import cn.telvebex.gamecommunity.response.ChallengeHistoryResponse;
import cn.telvebex.gamecommunity.response.ChallengeListResponse;
import cn.telvebex.gamecommunity.response.ChallengeResponse;
import cn.telvebex.gamecommunity.response.ChallengeScoreUploadResponse;
import cn.telvebex.gamecommunity.response.ChallengeSituationResponse;
import cn.telvebex.gamecommunity.response.ChallengeUserResponse;
import cn.telvebex.gamecommunity.response.ClientMenuListResponse;
import cn.telvebex.gamecommunity.response.ContentNestedResponse;
import cn.telvebex.gamecommunity.response.GameLevelResponse;
import cn.telvebex.gamecommunity.response.GameOfFriendSharedResponse;
import cn.telvebex.gamecommunity.response.GameOfMyResponse;
import cn.telvebex.gamecommunity.response.GameResponse;
import cn.telvebex.gamecommunity.response.GameScoreLeaderbaordsResponse;
import cn.telvebex.gamecommunity.response.GameStoreResponse;
import cn.telvebex.gamecommunity.response.GameTopicalListResponse;
import cn.telvebex.gamecommunity.response.GameTopicalResponse;
import cn.telvebex.gamecommunity.response.GameUserResponse;
import cn.telvebex.gamecommunity.response.LeaderboardCategoryResponse;
import cn.telvebex.gamecommunity.response.LeaderboardResponse;
import cn.telvebex.gamecommunity.response.ListResponse;
import cn.telvebex.gamecommunity.response.LoginResponse;
import cn.telvebex.gamecommunity.response.MasterCategoryResponse;
import cn.telvebex.gamecommunity.response.MasterListResponse;
import cn.telvebex.gamecommunity.response.MedalPlayerResponse;
import cn.telvebex.gamecommunity.response.MessageListResponse;
import cn.telvebex.gamecommunity.response.ModuleListResponse;
import cn.telvebex.gamecommunity.response.ModuleResponse;
import cn.telvebex.gamecommunity.response.MovementListResponse;
import cn.telvebex.gamecommunity.response.RemindListResponse;
import cn.telvebex.gamecommunity.response.RemindResponse;
import cn.telvebex.gamecommunity.response.ReplyTopicalListResponse;
import cn.telvebex.gamecommunity.response.ReplyTopicalResponse;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.response.SynInstallListResponse;
import cn.telvebex.gamecommunity.response.UserCfgResponse;
import cn.telvebex.gamecommunity.response.UserInstallListResponse;
import cn.telvebex.gamecommunity.response.UserListResponse;
import cn.telvebex.gamecommunity.response.UserResponse;
import cn.telvebex.gamecommunity.response.UserTokenResponse;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public abstract class Resource {

    /**
     * Keyed by the exact Java class. Serialization uses it to find the descriptor of an instance's
     * runtime class.
     */
    private static HashMap<Class<? extends Resource>, ResourceClass> sSubclassMap;
    /**
     * Keyed by XML element name. Descriptors whose name is null are kept out of this map.
     */
    private static HashMap<String, ResourceClass> sNameMap;

    static {
        sSubclassMap = new HashMap<Class<? extends Resource>, ResourceClass>();
        sNameMap = new HashMap<String, ResourceClass>();
        // Registers the base descriptor, whose name is null, so it enters sSubclassMap only.
        registerSubclass(getResourceClass());
        registerSubclass(ServerException.getResourceClass());
        registerSubclass(Achievement.getResourceClass());
        registerSubclass(User.getResourceClass());
        registerSubclass(CurrentUser.getResourceClass());
        registerSubclass(Response.getResourceClass());
        registerSubclass(ListResponse.getResourceClass());
        registerSubclass(LoginResponse.getResourceClass());
        registerSubclass(Module.getResourceClass());
        registerSubclass(ModuleResponse.getResourceClass());
        registerSubclass(ModuleListResponse.getResourceClass());
        registerSubclass(UserListResponse.getResourceClass());
        registerSubclass(MessageListResponse.getResourceClass());
        registerSubclass(Message.getResourceClass());
        registerSubclass(LeaderboardResponse.getResourceClass());
        registerSubclass(ApplyListResponse.getResourceClass());
        registerSubclass(Movement.getResourceClass());
        registerSubclass(MovementListResponse.getResourceClass());
        registerSubclass(UserResponse.getResourceClass());
        registerSubclass(MedalPlayerResponse.getResourceClass());
        registerSubclass(AchievementListResponse.getResourceClass());
        registerSubclass(AchievementResponse.getResourceClass());
        registerSubclass(AchievementLeaderboardResponse.getResourceClass());
        registerSubclass(AchievementPlayerResponse.getResourceClass());
        registerSubclass(Challenge.getResourceClass());
        registerSubclass(ChallengeResponse.getResourceClass());
        registerSubclass(ChallengeListResponse.getResourceClass());
        registerSubclass(ChallengeUserResponse.getResourceClass());
        registerSubclass(ChallengeHistoryResponse.getResourceClass());
        registerSubclass(ChallengeSituationResponse.getResourceClass());
        registerSubclass(ChallengeScoreUploadResponse.getResourceClass());
        registerSubclass(ChallengeEndResponse.getResourceClass());
        registerSubclass(UserGame.getResourceClass());
        // Game is registered under two element names. Both names stay in sNameMap, but if both
        // descriptors carry the same object class, the second put replaces the first in
        // sSubclassMap.
        registerSubclass(Game.getResourceClass("gameInfo"));
        registerSubclass(Game.getResourceClass("gameNesting"));
        registerSubclass(GameResponse.getResourceClass());
        registerSubclass(ContentNestedResponse.getResourceClass());
        registerSubclass(GameUser.getResourceClass());
        registerSubclass(GameLevel.getResourceClass());
        registerSubclass(GameLevelResponse.getResourceClass());
        registerSubclass(GameOfMyResponse.getResourceClass());
        registerSubclass(GameOfFriendSharedResponse.getResourceClass());
        registerSubclass(GameScoreLeaderbaordsResponse.getResourceClass());
        registerSubclass(GameTopicalListResponse.getResourceClass());
        registerSubclass(GameTopicalResponse.getResourceClass());
        registerSubclass(GameUserResponse.getResourceClass());
        registerSubclass(GameStoreResponse.getResourceClass());
        registerSubclass(Topical.getResourceClass());
        registerSubclass(ReplyTopical.getResourceClass());
        registerSubclass(ReplyTopicalListResponse.getResourceClass());
        registerSubclass(ReplyTopicalResponse.getResourceClass());
        registerSubclass(LeaderboardCategory.getResourceClass());
        registerSubclass(LeaderboardCategoryResponse.getResourceClass());
        registerSubclass(Score.getResourceClass());
        registerSubclass(MasterCategory.getResourceClass());
        registerSubclass(MasterCategoryResponse.getResourceClass());
        registerSubclass(MasterListResponse.getResourceClass());
        registerSubclass(Config.getResourceClass());
        registerSubclass(UserCfgResponse.getResourceClass());
        registerSubclass(Advertisement.getResourceClass());
        registerSubclass(AdvertisementResponse.getResourceClass());
        registerSubclass(Category.getResourceClass());
        registerSubclass(CategoryResponse.getResourceClass());
        registerSubclass(UserToken.getResourceClass());
        registerSubclass(UserTokenResponse.getResourceClass());
        registerSubclass(UserInstallListResponse.getResourceClass());
        registerSubclass(InstallCategory.getResourceClass());
        registerSubclass(SynInstall.getResourceClass());
        registerSubclass(PromptDialog.getResourceClass());
        registerSubclass(Param.getResourceClass());
        registerSubclass(SynInstallListResponse.getResourceClass());
        registerSubclass(ClientMenu.getResourceClass());
        registerSubclass(ClientMenuListResponse.getResourceClass());
        registerSubclass(Remind.getResourceClass());
        registerSubclass(RemindResponse.getResourceClass());
        registerSubclass(RemindListResponse.getResourceClass());
    }

    /**
     * The base descriptor declares no attributes, so generate and the copy methods reach this id
     * only through attributes a subclass descriptor defines.
     */
    private long id;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    /**
     * A later registration with the same class or the same name replaces the earlier entry in that
     * map.
     */
    public static void registerSubclass(ResourceClass klass) {
        sSubclassMap.put(klass.mObjectClass, klass);
        if (klass.getResourceName() != null) {
            sNameMap.put(klass.getResourceName(), klass);
        }
    }

    /**
     * Matches the exact class only and does not walk up to superclasses, so an unregistered
     * subclass yields null even when its parent is registered.
     */
    public static ResourceClass getKlass(Class<?> subclass) {
        return sSubclassMap.get(subclass);
    }

    public static ResourceClass getKlass(String klassName) {
        return sNameMap.get(klassName);
    }

    /**
     * Resource is abstract, so its factory yields null. The null name keeps this descriptor out of
     * the name lookup.
     */
    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(Resource.class, null) {
            @Override
            public Resource factory() {
                return null;
            }
        };
        return klass;
    }

    /**
     * Returns null when the serializer factory or the writing fails, because s is still null in
     * both catch branches. Otherwise it returns the whole document as one string.
     */
    public final String generate() {
        String s = null;
        StringWriter sw = new StringWriter();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlSerializer xmlSerializer = factory.newSerializer();
            xmlSerializer.setOutput(sw);

            generate(xmlSerializer);
        } catch (IOException e) {
            return s;
        } catch (XmlPullParserException e) {
            return s;
        }
        s = sw.toString();
        return s;
    }

    public final void generate(XmlSerializer xmlSerializer) throws IOException {
        // Writes the XML declaration with utf-8 encoding and standalone set to true, then the root
        // element for this object.
        xmlSerializer.startDocument("utf-8", true);
        generateElement(xmlSerializer);
        xmlSerializer.endDocument();
    }

    /**
     * The runtime class must be registered, because rc is read with no null check. Each attribute
     * becomes a child element named by its key, and its value is written inside according to the
     * attribute kind.
     */
    private void generateElement(XmlSerializer xmlSerializer) throws IOException {
        ResourceClass rc = getKlass(this.getClass());

        xmlSerializer.startTag("", rc.getResourceName());
        for (Map.Entry<String, Attribute> e : rc.getAttributes().entrySet()) {
            xmlSerializer.startTag("", e.getKey());
            Attribute rp = e.getValue();
            // Other attribute kinds match none of these branches and leave an empty element for
            // their key.
            if (rp instanceof PrimitiveAttribute)
                ((PrimitiveAttribute) rp).generate(this, xmlSerializer);
            else if (rp instanceof ArrayAttribute) {
                ArrayAttribute arp = (ArrayAttribute) rp;
                List<? extends Resource> l = arp.get(this);
                // A null list writes only the empty key element, while an empty list writes the
                // plural wrapper with no children. For a list of ReplyTopical the wrapper is
                // <replyTopicals>, holding one <replyTopical> element per item.
                if (l != null) {
                    ResourceClass erc = getKlass(arp.elementType());
                    xmlSerializer.startTag("", erc.getResourceName() + "s");
                    for (Resource r : l) {
                        r.generateElement(xmlSerializer);
                    }
                    xmlSerializer.endTag("", erc.getResourceName() + "s");
                }
            } else if (rp instanceof NestedAttribute) {
                Resource r = ((NestedAttribute) rp).get(this);
                // A null nested resource also leaves an empty key element. A non-null one writes
                // its own full element inside it.
                if (r != null) {
                    r.generateElement(xmlSerializer);
                }
            }
            xmlSerializer.endTag("", e.getKey());
        }
        xmlSerializer.endTag("", rc.getResourceName());
    }

    /**
     * Requires identical runtime classes: a subclass instance is rejected even though it would be
     * assignable.
     */
    public final void shallowCopy(Resource otherResource) {
        if (otherResource.getClass() != this.getClass()) {
            throw new UnsupportedOperationException("You can only shallowCopy the same type of resource");
        }
        unguardedShallowCopy(otherResource);
    }

    /**
     * Walks up this object's superclass chain until it meets the other object's class. If this is
     * C and C extends B extends Resource, a source of class B stops the loop at B and the copy
     * goes ahead, while a source of an unrelated class D walks C, B, Resource, breaks and throws.
     * A source of this object's own class passes at once.
     */
    public final void shallowCopyAncestorType(Resource otherResource) {
        Class<?> c = this.getClass();
        Class<?> o = otherResource.getClass();
        if (o != Resource.class) {
            while (c != o) {
                if (c == Resource.class) {
                    break;
                }
                c = c.getSuperclass();
            }

            if (c == Resource.class) {
                throw new UnsupportedOperationException(o.getName() + " is not a superclass of " + this.getClass().getName());
            }
        }

        unguardedShallowCopy(otherResource);
    }

    /**
     * Uses the descriptor of the source's class, so only the attributes that type declares are
     * copied, and fields of this object outside them keep their values. The source's class must be
     * registered, because rc is read with no null check.
     */
    private final void unguardedShallowCopy(Resource otherResource) {
        ResourceClass rc = getKlass(otherResource.getClass());
        for (Map.Entry<String, Attribute> e : rc.getAttributes().entrySet()) {
            Attribute rp = e.getValue();
            if (rp instanceof PrimitiveAttribute)
                ((PrimitiveAttribute) rp).copy(this, otherResource);
            else if (rp instanceof ArrayAttribute)
                ((ArrayAttribute) rp).set(this, ((ArrayAttribute) rp).get(otherResource));
            else if (rp instanceof NestedAttribute)
                ((NestedAttribute) rp).set(this, ((NestedAttribute) rp).get(otherResource));
        }
    }

}
