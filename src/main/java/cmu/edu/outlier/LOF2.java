/*
 * Computes the same Local Outlier Factor as LOF without console output, reading each neighbour
 * entry as a KDNode and taking coordinates from its key. Test_DupRmv calls lof once per input
 * point. Each call runs a nearest query for the target, one per neighbour for its density, and one
 * per neighbour of a neighbour for its k-distance, with no result reused between calls.
 */
package cmu.edu.outlier;

import java.awt.geom.Point2D;

//LOF using KDNode
public class LOF2 {
  protected static double distance2D(double[] a, double[] b){ 
    if (a.length != b.length)
      System.out.println("distance can't be calculated, two points have different dimension!!!");
    // Point2D.distance uses only indices 0 and 1, so further dimensions of the input do not affect
    // the scores.
    return Point2D.distance(a[0], a[1], b[0], b[1]);
  }  
  
  protected static double kDist(KDTree tree, double[] target, int minPts){
    Object[] nnList = tree.nearest(target, minPts+1); //k points + itself
    double[] a = ((KDNode) nnList[(nnList.length)-1]).getKey().getCoord();
    double kDist = distance2D(a, target);
    return kDist;
  }

  public static double kDist(Object[] nnList, double[] target){
    double[] a = ((KDNode) nnList[nnList.length-1]).getKey().getCoord();
    double kDist = distance2D(a, target);
    return kDist;
  }
  
  protected static double reachDist(KDTree tree, double[] target, double[] o, int minPts){
    Object[] nnList_o = tree.nearest(o, minPts+1);
    double kDist_o = kDist(nnList_o, o);
    return Math.max(kDist_o, distance2D(target, o));
  }
  
  protected static double lrd(KDTree tree, double[] target, int minPts){
    Object[] nnList = tree.nearest(target, minPts+1); 
    int sizeNNL = nnList.length-1;
    double sumRDist = 0;
    for (int i=1; i<nnList.length; i++){
      double[] o = ((KDNode) nnList[i]).getKey().getCoord();
      sumRDist += reachDist(tree, target, o, minPts);
    }
    return sizeNNL / sumRDist;
  }
  
  protected static double lrd(KDTree tree, Object[] nnList, double[] target, int minPts){
    int sizeNNL = nnList.length-1;
    double sumRDist = 0;
    for (int i=1; i<nnList.length; i++){
      double[] o = ((KDNode) nnList[i]).getKey().getCoord();
      double reachDist = reachDist(tree, target, o, minPts);
      sumRDist += reachDist;
    }
    // sizeNNL counts neighbours without the target at index 0; a zero sum of reach distances, as
    // when every neighbour coincides with the target, makes the density Infinity.
    return sizeNNL / sumRDist;
  }
  
  public static double lof(KDTree tree, double[] target, int minPts){
    
    Object[] nnList = tree.nearest(target, minPts+1);
    int sizeNNL = nnList.length-1;

    double lrd_p = lrd(tree, nnList, target, minPts);
    
    double lrdNNL = 0;
    for (int i=1; i<nnList.length; i++){
      double[] o = ((KDNode) nnList[i]).getKey().getCoord();
      Object[]     nnList_o = tree.nearest(o, minPts+1);
      double lrd_o = lrd(tree, nnList_o, o, minPts);
      lrdNNL += lrd_o;
    }
    return lrdNNL / (sizeNNL * lrd_p);
  }  
}
