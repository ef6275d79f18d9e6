package com.ixdavel.ife.catalog.player.video.utils;

import b.e.b.j;
import b.i_2;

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
@i_2(a = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004", b = {"Lcom/ixdavel/ife/catalog/player/video/utils/VideoTrackUtils;",
        "", "()V", "Companion", "catalog_exampleRelease"})
public final class VideoNavigator {
  private static final String TAG;
  public static final Companion Companion;

  static {
    Companion = new Companion((byte) 0);
    TAG = "b";
  }

  /**
   * Provides Sequential play logic for videonodes.
   *
   */
  @i_2(a = "\0L\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\t\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0006\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\tH\u0002J\u0018\u0010\n\u001a\u0004\u0018\u00010\u000b2\u0006\u0010\f\u001a\u00020\u000b2\u0006\u0010\r\u001a\u00020\u000bJ\u0018\u0010\u000e\u001a\u0004\u0018\u00010\u000b2\u0006\u0010\u000f\u001a\u00020\u000b2\u0006\u0010\u0010\u001a\u00020\u0011J\u0018\u0010\u0012\u001a\u0004\u0018\u00010\u000b2\u0006\u0010\f\u001a\u00020\u000b2\u0006\u0010\r\u001a\u00020\u000bJ\u0018\u0010\u0013\u001a\u0004\u0018\u00010\u00142\u0006\u0010\u000f\u001a\u00020\u000b2\u0006\u0010\u0010\u001a\u00020\u0011J\u0018\u0010\u0013\u001a\u0004\u0018\u00010\u00142\u0006\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0018J\u0016\u0010\u0019\u001a\u00020\u00142\u0006\u0010\u000f\u001a\u00020\u000b2\u0006\u0010\u0010\u001a\u00020\u0011J&\u0010\u001a\u001a\u00020\u00072\u0006\u0010\u001b\u001a\u00020\u001c2\u0006\u0010\u001d\u001a\u00020\u00112\u0006\u0010\u001e\u001a\u00020\u000b2\u0006\u0010\u001f\u001a\u00020\u0014J&\u0010 \u001a\u00020\u00072\u0006\u0010\u001b\u001a\u00020\u001c2\u0006\u0010\u001d\u001a\u00020\u00112\u0006\u0010\u001e\u001a\u00020\u000b2\u0006\u0010\u001f\u001a\u00020\u0014J\u000e\u0010!\u001a\u00020\u00072\u0006\u0010\f\u001a\u00020\u000bR\u0016\u0010\u0003\u001a\n \u0005*\u0004\u0018\u00010\u00040\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\"", b = {"Lcom/ixdavel/ife/catalog/player/video/utils/VideoTrackUtils$Companion;",
          "", "()V", "TAG", "", "kotlin.jvm.PlatformType", "canBrowse", "", "videoContentRole",
          "Lcom/ixdavel/ife/model/ContentRole;", "getNextVideoNode",
          "Lcom/ixdavel/ife/model/Node;", "serviceNode", "currentVideoNode", "getParentVideoNode",
          "videoNode", "videoItemId", "", "getPreviousVideoNode", "getVideoItem",
          "Lcom/ixdavel/ife/model/VideoItem;", "video", "Lcom/ixdavel/ife/model/Video;",
          "mediaRoleUuid", "Lcom/ixdavel/ife/model/MediaRole$Uuid;", "getVideoItemOrThrow", "hasNext",
          "dataProvider", "Lcom/ixdavel/ife/dataprovider/UgoDataProvider;", "serviceNodeId",
          "rootVideoNode", "videoItem", "hasPrevious", "shouldGroupPlayVideosInService", "catalog_exampleRelease"})
  public static final class Companion {

    private Companion() {
    }

    public Companion(byte marker) {
      this();
    }

    /**
     * Returns the node whose video holds the video item having supplied video item id,
     * searching the children recursively.
     */
    public final Node getParentVideoNode2(Node videoNode, long videoItemId) {
      j.b(videoNode, "videoNode");
      Video video = videoNode.getVideo();
      j.a((Object) video, "videoNode.video");
      for (VideoItem videoItem : video.getMediaVideoItems()) {
        StringBuilder builder = new StringBuilder("getParentVideoNode:");
        j.a((Object) videoItem, "videoItem");
        builder.append(videoItem.getId());
        if (videoItem.getId() == videoItemId) {
          new StringBuilder("getParentVideoNode found the parent:").append(videoNode);
          return videoNode;
        }
      }

      for (Node child : videoNode.getChildren()) {
        j.a((Object) child, "child");
        Node nodeParent = getParentVideoNode2(child, videoItemId);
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
      j.b(video, "video");
      j.b(mediaRoleUuid, "mediaRoleUuid");

      new StringBuilder("getVideoItem size :: ").append(video.getMediaVideoItems().size());
      for (VideoItem videoItem : video.getMediaVideoItems()) {
        StringBuilder str = new StringBuilder("videoItem usualName:: ");
        j.a((Object) videoItem, "item");
        MediaItem item = videoItem.getMedia();
        j.a((Object) item, "item.media");
        MediaRole role = item.getRole();
        j.a((Object) role, "item.media.role");
        str.append(role.getUuid()).append(" vs ").append(mediaRoleUuid.toString());
        String uuid = mediaRoleUuid.toString();
        MediaItem media = videoItem.getMedia();
        j.a((Object) media, "item.media");
        MediaRole mediaRole = media.getRole();
        j.a((Object) mediaRole, "item.media.role");
        if (j.a((Object) uuid, (Object) mediaRole.getUuid())) {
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
      j.b(videoNode, "videoNode");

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
      j.b(videoNode, "videoNode");
      Video video = videoNode.getVideo();
      j.a((Object) video, "videoNode.video");
      for (VideoItem item : video.getMediaVideoItems()) {
        StringBuilder builder = new StringBuilder("videoitemid:");
        j.a((Object) item, "item");
        builder.append(item.getId());
        if (item.getId() == videoItemId) {
          return item;
        }
      }

      if (videoNode.getChildren() != null && !videoNode.getChildren().isEmpty()) {
        for (Node child : videoNode.getChildren()) {
          j.a((Object) child, "child");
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
      j.b(serviceNode, "serviceNode");
      Service service = serviceNode.getService();
      j.a((Object) service, "serviceNode.service");
      Metadata metadata = service.getMetadata();
      j.a((Object) metadata, "serviceNode.service.metadata");
      return metadata.isShortMedia();
    }

    public static Node getPreviousVideoNode(Node serviceNode, Node currentVideoNode) {
      j.b(serviceNode, "serviceNode");
      j.b(currentVideoNode, "currentVideoNode");
      Service service = serviceNode.getService();
      j.a((Object) service, "serviceNode.service");
      int n = service.getServiceChildren().size();

      for (int i = 1; i < n; ++i) {
        Service childService = serviceNode.getService();
        j.a((Object) childService, "serviceNode.service");
        ServiceChild serviceChild = childService.getServiceChildren().get(i);
        j.a(serviceChild, "serviceNode.service.serviceChildren[i]");
        Node childNode = serviceChild.getNode();
        j.a((Object) childNode, "serviceNode.service.serviceChildren[i].node");
        if (childNode.getId() == currentVideoNode.getId()) {
          childService = serviceNode.getService();
          j.a((Object) childService, "serviceNode.service");
          serviceChild = childService.getServiceChildren().get(i - 1);
          j.a(serviceChild, "serviceNode.service.serviceChildren[i - 1]");
          return serviceChild.getNode();
        }
      }

      return null;
    }

    public static Node getNextVideoNode(Node serviceNode, Node currentVideoNode) {
      j.b(serviceNode, "serviceNode");
      j.b(currentVideoNode, "currentVideoNode");
      Service service = serviceNode.getService();
      j.a((Object) service, "serviceNode.service");
      int n = service.getServiceChildren().size() - 1;

      for (int i = 0; i < n; ++i) {
        Service childService = serviceNode.getService();
        j.a((Object) childService, "serviceNode.service");
        ServiceChild serviceChild = childService.getServiceChildren().get(i);
        j.a(serviceChild, "serviceNode.service.serviceChildren[i]");
        Node childNode = serviceChild.getNode();
        j.a((Object) childNode, "serviceNode.service.serviceChildren[i].node");
        if (childNode.getId() == currentVideoNode.getId()) {
          childService = serviceNode.getService();
          j.a((Object) childService, "serviceNode.service");
          List<ServiceChild> serviceChildren = childService.getServiceChildren();
          serviceChild = serviceChildren.get(i + 1);
          j.a(serviceChild, "serviceNode.service.serviceChildren[i + 1]");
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
      j.b(dataProvider, "dataProvider");
      j.b(rootVideoNode, "rootVideoNode");
      j.b(videoItem, "videoItem");
      Node videoNode = getParentVideoNode2(rootVideoNode, videoItem.getId());
      if (videoNode == null) {
        j.a();
      }

      Node parentNode2 = getParentVideoNode2(rootVideoNode, videoItem.getId());
      if (parentNode2 == null) {
        j.a();
      }
      NodeRole role = parentNode2.getRole();
      j.a((Object) role, "getParentVideoNode(rootV…ode, videoItem.id)!!.role");
      ContentRole contentRole = role.getContentRole();
      j.a((Object) contentRole, "getParentVideoNode(rootV…em.id)!!.role.contentRole");
      if (isEpisodeRole(contentRole)) {
        Long parentId = videoNode.getParentId();
        if (parentId == null) {
          j.a();
        }
        Node episodeNode = dataProvider.getNodeFromCache(parentId.longValue());
        if (episodeNode == null) {
          j.a();
        }
        int positionWithinEpisode = episodeNode.getChildren().indexOf(videoNode);
        if (positionWithinEpisode < episodeNode.getChildren().size() - 1) {
          return true;
        }
      } else {
        Node serviceNode = dataProvider.getNodeFromCache(serviceNodeId);
        j.a((Object) serviceNode, "serviceNode");
        if (isShortMediaService(serviceNode) && getNextVideoNode(serviceNode, rootVideoNode) != null) {
          return true;
        }
      }

      return false;
    }

    public static boolean isEpisodeRole(ContentRole role) {
      return j.a((Object) role.getUuid(), (Object) ContentRole.Uuid.episode.toString());
    }
  }
}
