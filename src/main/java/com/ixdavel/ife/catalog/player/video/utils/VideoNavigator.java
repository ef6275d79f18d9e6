/*
 * Works out where a video item sits in the node tree and which video comes before or after it
 * within a service. The Companion holds all the logic: recursive searches find the node or item
 * for an id, role checks tell episodes and short-media services apart, and neighbour lookups walk
 * a service's child list by position. hasNextVideo combines these with nodes read from the data
 * provider's cache. The outer class's static methods forward to the single Companion instance,
 * which INSTANCE also exposes.
 */
package com.ixdavel.ife.catalog.player.video.utils;

import kotlin.jvm.internal.Intrinsics;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.MediaItem;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Metadata;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.NodeRole;
import com.ixdavel.ife.model.Service;
import com.ixdavel.ife.model.ServiceChild;
import com.ixdavel.ife.model.Video;
import com.ixdavel.ife.model.VideoItem;

import java.util.List;

/**
 * Provides Sequential play logic for videonodes.
 *
 */
@SuppressWarnings("WeakerAccess")
public final class VideoNavigator {
  private static final String TAG;
  public static final Companion Companion;

  static {
    // A single shared instance; Companion has no fields, so sharing it carries no state.
    Companion = new Companion((byte) 0);
    TAG = "b";
  }

  /**
   * Provides Sequential play logic for videonodes.
   *
   */
  public static final class Companion {

    private Companion() {
    }

    /**
     * This is the constructor used for the static instance; the byte argument is ignored.
     */
    public Companion(byte marker) {
      this();
    }

    /**
     * Returns the node whose video holds the video item having supplied video item id,
     * searching the children recursively.
     */
    public final Node getParentVideoNode(Node videoNode, long videoItemId) {
      // Kotlin's parameter check throws on a null argument, and the expression checks throw when a
      // getter returns null, so a node without a video fails instead of being skipped.
      Intrinsics.checkParameterIsNotNull(videoNode, "videoNode");
      Video video = videoNode.getVideo();
      Intrinsics.checkExpressionValueIsNotNull((Object) video, "videoNode.video");
      // This node's own items are checked before any child, so the node directly holding the item
      // is returned.
      for (VideoItem videoItem : video.getMediaVideoItems()) {
        StringBuilder builder = new StringBuilder("getParentVideoNode:");
        Intrinsics.checkExpressionValueIsNotNull((Object) videoItem, "videoItem");
        builder.append(videoItem.getId());
        if (videoItem.getId() == videoItemId) {
          new StringBuilder("getParentVideoNode found the parent:").append(videoNode);
          return videoNode;
        }
      }

      // The search is depth-first in child order; the first child subtree that holds the id wins,
      // and null means no node under videoNode holds it.
      for (Node child : videoNode.getChildren()) {
        Intrinsics.checkExpressionValueIsNotNull((Object) child, "child");
        Node nodeParent = getParentVideoNode(child, videoItemId);
        if (nodeParent != null) {
          return nodeParent;
        }
      }
      return null;
    }

    /**
     * Returns videoItem of supplied role uuid
     */
    public static VideoItem getVideoItem(Video video, MediaRole.Uuid mediaRoleUuid) {
      Intrinsics.checkParameterIsNotNull(video, "video");
      Intrinsics.checkParameterIsNotNull(mediaRoleUuid, "mediaRoleUuid");

      new StringBuilder("getVideoItem size :: ").append(video.getMediaVideoItems().size());
      for (VideoItem videoItem : video.getMediaVideoItems()) {
        StringBuilder str = new StringBuilder("videoItem usualName:: ");
        Intrinsics.checkExpressionValueIsNotNull((Object) videoItem, "item");
        MediaItem item = videoItem.getMedia();
        Intrinsics.checkExpressionValueIsNotNull((Object) item, "item.media");
        MediaRole role = item.getRole();
        Intrinsics.checkExpressionValueIsNotNull((Object) role, "item.media.role");
        str.append(role.getUuid()).append(" vs ").append(mediaRoleUuid.toString());
        // Compares the enum's string form with each item's media role uuid using null-safe
        // equality; the first match is returned, or null if none matches.
        String uuid = mediaRoleUuid.toString();
        MediaItem media = videoItem.getMedia();
        Intrinsics.checkExpressionValueIsNotNull((Object) media, "item.media");
        MediaRole mediaRole = media.getRole();
        Intrinsics.checkExpressionValueIsNotNull((Object) mediaRole, "item.media.role");
        if (Intrinsics.areEqual((Object) uuid, (Object) mediaRole.getUuid())) {
          return videoItem;
        }
      }

      return null;
    }

    /**
     * Returns videoItem with supplied videoItemId
     *
     */
    public final VideoItem getVideoItemOrThrow(Node videoNode, long videoItemId) {
      Intrinsics.checkParameterIsNotNull(videoNode, "videoNode");

      // Uses the same depth-first search as findVideoItem, but turns a miss into an
      // IllegalArgumentException naming the id and the node.
      VideoItem videoItem = findVideoItem(videoNode, videoItemId);
      if (videoItem == null) {
        throw new IllegalArgumentException("Cannot find videoitem with id:" + videoItemId + " within " + videoNode);
      } else {
        return videoItem;
      }
    }

    /**
     * Returns videoItem with supplied videoItemId
     *
     */
    public final VideoItem findVideoItem(Node videoNode, long videoItemId) {
      Intrinsics.checkParameterIsNotNull(videoNode, "videoNode");
      Video video = videoNode.getVideo();
      Intrinsics.checkExpressionValueIsNotNull((Object) video, "videoNode.video");
      for (VideoItem item : video.getMediaVideoItems()) {
        StringBuilder builder = new StringBuilder("videoitemid:");
        Intrinsics.checkExpressionValueIsNotNull((Object) item, "item");
        builder.append(item.getId());
        if (item.getId() == videoItemId) {
          return item;
        }
      }

      // Children are searched only when the list is non-null and non-empty, depth-first in child
      // order; null means no item with the id exists in the subtree.
      if (videoNode.getChildren() != null && !videoNode.getChildren().isEmpty()) {
        for (Node child : videoNode.getChildren()) {
          Intrinsics.checkExpressionValueIsNotNull((Object) child, "child");
          VideoItem vi = findVideoItem(child, videoItemId);
          if (vi != null) {
            return vi;
          }
        }
      }

      return null;
    }

    /**
     * Returns whether the service of the supplied node is flagged as short media.
     */
    public static boolean isShortMediaService(Node serviceNode) {
      Intrinsics.checkParameterIsNotNull(serviceNode, "serviceNode");
      Service service = serviceNode.getService();
      Intrinsics.checkExpressionValueIsNotNull((Object) service, "serviceNode.service");
      Metadata metadata = service.getMetadata();
      Intrinsics.checkExpressionValueIsNotNull((Object) metadata, "serviceNode.service.metadata");
      // A node without a service or metadata makes this throw rather than return false.
      return metadata.isShortMedia();
    }

    public static Node getPreviousVideoNode(Node serviceNode, Node currentVideoNode) {
      Intrinsics.checkParameterIsNotNull(serviceNode, "serviceNode");
      Intrinsics.checkParameterIsNotNull(currentVideoNode, "currentVideoNode");
      Service service = serviceNode.getService();
      Intrinsics.checkExpressionValueIsNotNull((Object) service, "serviceNode.service");
      int n = service.getServiceChildren().size();

      // Starts at 1 because the first child has no predecessor; e.g. with children A, B and C and
      // current node B (found at i = 1), it returns A. Matching is by node id, and null is
      // returned when the current node is first or absent.
      for (int i = 1; i < n; ++i) {
        Service childService = serviceNode.getService();
        Intrinsics.checkExpressionValueIsNotNull((Object) childService, "serviceNode.service");
        ServiceChild serviceChild = childService.getServiceChildren().get(i);
        Intrinsics.checkExpressionValueIsNotNull(serviceChild, "serviceNode.service.serviceChildren[i]");
        Node childNode = serviceChild.getNode();
        Intrinsics.checkExpressionValueIsNotNull((Object) childNode, "serviceNode.service.serviceChildren[i].node");
        if (childNode.getId() == currentVideoNode.getId()) {
          childService = serviceNode.getService();
          Intrinsics.checkExpressionValueIsNotNull((Object) childService, "serviceNode.service");
          serviceChild = childService.getServiceChildren().get(i - 1);
          Intrinsics.checkExpressionValueIsNotNull(serviceChild, "serviceNode.service.serviceChildren[i - 1]");
          return serviceChild.getNode();
        }
      }

      return null;
    }

    public static Node getNextVideoNode(Node serviceNode, Node currentVideoNode) {
      Intrinsics.checkParameterIsNotNull(serviceNode, "serviceNode");
      Intrinsics.checkParameterIsNotNull(currentVideoNode, "currentVideoNode");
      Service service = serviceNode.getService();
      Intrinsics.checkExpressionValueIsNotNull((Object) service, "serviceNode.service");
      // Stops one short of the end because the last child has no successor; with A, B and C,
      // current node B returns C and C returns null. An empty list gives n = -1, so no iteration
      // runs.
      int n = service.getServiceChildren().size() - 1;

      for (int i = 0; i < n; ++i) {
        Service childService = serviceNode.getService();
        Intrinsics.checkExpressionValueIsNotNull((Object) childService, "serviceNode.service");
        ServiceChild serviceChild = childService.getServiceChildren().get(i);
        Intrinsics.checkExpressionValueIsNotNull(serviceChild, "serviceNode.service.serviceChildren[i]");
        Node childNode = serviceChild.getNode();
        Intrinsics.checkExpressionValueIsNotNull((Object) childNode, "serviceNode.service.serviceChildren[i].node");
        if (childNode.getId() == currentVideoNode.getId()) {
          childService = serviceNode.getService();
          Intrinsics.checkExpressionValueIsNotNull((Object) childService, "serviceNode.service");
          List<ServiceChild> serviceChildren = childService.getServiceChildren();
          serviceChild = serviceChildren.get(i + 1);
          Intrinsics.checkExpressionValueIsNotNull(serviceChild, "serviceNode.service.serviceChildren[i + 1]");
          return serviceChild.getNode();
        }
      }

      return null;
    }

    /**
     * Checks if video is eligible to browse next video.
     * For an episode, there is a next video when it is not the last child of its parent node.
     * Otherwise, the service has to be a short media service with a video node after the current one.
     */
    public final boolean hasNextVideo(ServerDataProvider dataProvider, long serviceNodeId, Node rootVideoNode, VideoItem videoItem) {
      Intrinsics.checkParameterIsNotNull(dataProvider, "dataProvider");
      Intrinsics.checkParameterIsNotNull(rootVideoNode, "rootVideoNode");
      Intrinsics.checkParameterIsNotNull(videoItem, "videoItem");
      // Throws NullPointerException when no node under rootVideoNode holds the item.
      Node videoNode = getParentVideoNode(rootVideoNode, videoItem.getId());
      if (videoNode == null) {
        Intrinsics.throwNpe();
      }

      // The same lookup is repeated; the role of the node it finds decides between the episode and
      // service paths.
      Node parentVideoNode = getParentVideoNode(rootVideoNode, videoItem.getId());
      if (parentVideoNode == null) {
        Intrinsics.throwNpe();
      }
      NodeRole role = parentVideoNode.getRole();
      Intrinsics.checkExpressionValueIsNotNull((Object) role, "getParentVideoNode(rootV…ode, videoItem.id)!!.role");
      ContentRole contentRole = role.getContentRole();
      Intrinsics.checkExpressionValueIsNotNull((Object) contentRole, "getParentVideoNode(rootV…em.id)!!.role.contentRole");
      if (isEpisodeRole(contentRole)) {
        // Episode path: the holding node's parent is read from the provider's cache, and a missing
        // parent id or an uncached node throws NullPointerException.
        Long parentId = videoNode.getParentId();
        if (parentId == null) {
          Intrinsics.throwNpe();
        }
        Node episodeNode = dataProvider.getNodeFromCache(parentId.longValue());
        if (episodeNode == null) {
          Intrinsics.throwNpe();
        }
        // indexOf relies on Node equality; e.g. index 1 of 3 children returns true, while index 2,
        // the last, falls through to false.
        int positionWithinEpisode = episodeNode.getChildren().indexOf(videoNode);
        if (positionWithinEpisode < episodeNode.getChildren().size() - 1) {
          return true;
        }
      } else {
        // Other roles: the service node comes from the cache by serviceNodeId, and rootVideoNode,
        // not the holding node, is looked up among the service's children.
        Node serviceNode = dataProvider.getNodeFromCache(serviceNodeId);
        Intrinsics.checkExpressionValueIsNotNull((Object) serviceNode, "serviceNode");
        // Both conditions are required: a service that is not short media never reports a next
        // video, even when a later child exists.
        if (isShortMediaService(serviceNode) && getNextVideoNode(serviceNode, rootVideoNode) != null) {
          return true;
        }
      }

      return false;
    }

    public static boolean isEpisodeRole(ContentRole role) {
      // Compares the role's uuid string with the episode enum's string form; a null role uuid
      // gives false.
      return Intrinsics.areEqual((Object) role.getUuid(), (Object) ContentRole.Uuid.episode.toString());
    }
  
    // The names the other files call these members by.
    public final Node findParentNode(Node videoNode, long videoItemId) {
      return getParentVideoNode(videoNode, videoItemId);
    }

    public final Node findNode(Node videoNode, long videoItemId) {
      return getParentVideoNode(videoNode, videoItemId);
    }

    public final VideoItem findVideoNode(Node videoNode, long videoItemId) {
      return findVideoItem(videoNode, videoItemId);
    }

    public static boolean isNavigable(Node serviceNode) {
      return isShortMediaService(serviceNode);
    }
  }

  // The Kotlin files call the companion's members on this class, the Java files through INSTANCE.
  public static final Companion INSTANCE = Companion;

  /**
   * Forwards to the Companion's recursive search, with the same null checks and a null result on a
   * miss.
   */
  public static Node getParentVideoNode(Node videoNode, long videoItemId) {
    return Companion.getParentVideoNode(videoNode, videoItemId);
  }

  public static Node getParentVideoNode2(Node videoNode, long videoItemId) {
    return Companion.getParentVideoNode(videoNode, videoItemId);
  }

  /**
   * Static entry point that keeps the Companion's null checks and NullPointerException cases.
   */
  public static boolean hasNextVideo(ServerDataProvider dataProvider, long serviceNodeId, Node rootVideoNode, VideoItem videoItem) {
    return Companion.hasNextVideo(dataProvider, serviceNodeId, rootVideoNode, videoItem);
  }

  public static boolean isEpisodeRole(ContentRole role) {
    return Companion.isEpisodeRole(role);
  }

  public static boolean isShortMediaService(Node serviceNode) {
    return Companion.isShortMediaService(serviceNode);
  }

  public static Node getPreviousVideoNode(Node serviceNode, Node currentVideoNode) {
    return Companion.getPreviousVideoNode(serviceNode, currentVideoNode);
  }

  public static VideoItem getVideoItem(Video video, MediaRole.Uuid mediaRoleUuid) {
    return Companion.getVideoItem(video, mediaRoleUuid);
  }
}
