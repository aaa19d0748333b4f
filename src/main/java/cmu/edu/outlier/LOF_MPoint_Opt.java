/*
 * Computes the same count-weighted LOF as LOF_MPoint but memoises it. kDist, lrd and lof each
 * return the MPoint field when it is not -1; otherwise they compute the value and store it in the
 * target's node, whatever its count. A neighbour density filled in while scoring one point is
 * reused for later points. A stored value is returned unchanged on every later call for that key,
 * even if the tree has changed since. Targets whose key is not in the tree are computed but not
 * stored.
 */
package cmu.edu.outlier;

//LOF using KDTree and MPoint
public class LOF_MPoint_Opt {
  
  protected static double sqrdist(double[] x, double[] y)
  {
    double dist = 0.0D;
    for (int i = 0; i < x.length; i++) {
      double diff = x[i] - y[i];
      dist += diff * diff;
    }
    return dist;
  }
  
  protected static double eucdist(double[] x, double[] y)
  {
    return Math.sqrt(sqrdist(x, y));
  }
  
  protected static double kDist(KDTree_MPoint tree, double[] target, int minPts){
    MPoint  tNode = (MPoint)tree.search(target);
    // Unlike LOF_MPoint, this shortcut depends only on the field being set, not on the node's
    // count.
    if(tNode != null && tNode.kDist != -1)
      return tNode.kDist; //return kDist
    
    KDNode2[] nnList = tree.nearest(target, minPts+1); //k points + itself
    double[] a = nnList[(nnList.length)-1].getKey().getCoord();
    double kDist = eucdist(a, target);
    // tree.search matches exact keys only, so a target not stored as a key leaves no node to cache
    // into.
    if(tNode != null) //if exists
      return tNode.kDist = kDist;
    else
      return kDist;
  }

  //kDist computed using kNN
  public static double kDist(KDNode2[] nnList, double[] target){
    double[] a = nnList[nnList.length-1].getKey().getCoord();
    double kDist = eucdist(a, target);
    return kDist;
  }

  protected static double reachDist(KDTree_MPoint tree, double[] target, double[] o, int minPts){
    double kDist_o = kDist(tree, o, minPts);
    return Math.max(kDist_o, eucdist(target, o));
  }
  
  public static double lrd(KDTree_MPoint tree, double[] target, int minPts){
    MPoint  tNode = (MPoint)tree.search(target);
    if(tNode != null && tNode.lrd != -1)
      return tNode.lrd; //return lrd
    
    KDNode2[] nnList = tree.nearest(target, minPts+1); //k points + itself
    int nnlCount = nnList[0].v.count-1;
    // The target's count-1 co-located points each take kDist(target) as reach distance, since
    // their distance to the target is 0.
    double sumRDist = nnlCount * kDist(nnList, target); //co-located objects: reach-distance kDist(target)
    for (int i=1; i<nnList.length; i++){
      KDNode2 nodeO = nnList[i];
      double[] o = nodeO.getKey().getCoord();
      sumRDist += nodeO.v.count * reachDist(tree, target, o, minPts);
      nnlCount += nodeO.v.count;
    }
    if(tNode != null)
      return tNode.lrd = nnlCount / sumRDist;
    else
      return nnlCount / sumRDist;
  }
  
  //MPoint version
  public static double lrd(KDTree_MPoint tree, KDNode2[] nnList, double[] target, int minPts){    
    MPoint  tNode = (MPoint)tree.search(target);
    if(tNode != null && tNode.lrd != -1)
      return tNode.lrd; //return lrd

    int nnlCount = nnList[0].v.count-1;
    double sumRDist = nnlCount * kDist(nnList, target); //co-located objects: reach-distance kDist(target)
    for (int i=1; i<nnList.length; i++){
      KDNode2 nodeO = nnList[i];
      double[] o = nodeO.getKey().getCoord();
      sumRDist += nodeO.v.count * reachDist(tree, target, o, minPts);
      nnlCount += nodeO.v.count;
    }
    
    if(tNode != null)
      return tNode.lrd = nnlCount / sumRDist;
    else  
      return nnlCount / sumRDist;
  }
  
  public static double lof(KDTree_MPoint tree, double[] target, int minPts){    
    MPoint  tNode = (MPoint)tree.search(target);
    if(tNode != null && tNode.lof != -1)
      return tNode.lof; //return lof
    
    KDNode2[] nnList = tree.nearest(target, minPts+1);
    int sizeNNL = sizeNNL(nnList);
    double lrd_p = lrd(tree, nnList, target, minPts);
    // The lrd call above has just cached lrd_p in the target's node when that node exists.
    double lrdNNL = (nnList[0].v.count-1) * lrd_p; //co-located objects share lrd_p
    for (int i=1; i<nnList.length; i++){
      KDNode2 nodeO = nnList[i];
      // Reading nodeO.v.lrd directly skips the search that lrd would do; a -1 falls through to a
      // fresh neighbour query whose result lrd then stores.
      double lrd_org = nodeO.v.lrd;
      if(lrd_org != -1)
        lrdNNL += nodeO.v.count * lrd_org;
      else{
        double[] o = nodeO.getKey().getCoord();
        KDNode2[] nnList_o = tree.nearest(o, minPts+1);
        double lrd_o = lrd(tree, nnList_o, o, minPts); //save lrd_o
        lrdNNL += nodeO.v.count * lrd_o;
      }
    }
    if(tNode != null)
      return tNode.lof = lrdNNL / (sizeNNL * lrd_p);
    else
      return lrdNNL / (sizeNNL * lrd_p);

  }
  
  //total count of points in the neighbor list, excluding the target itself
  protected static int sizeNNL(KDNode2[] nnList){
    int size = 0;
    for(int i=0; i<nnList.length; i++)
      size += nnList[i].v.count;
    return size-1;
  }
  
}
