tiles tiles2.png 24 10 13
9999999999
9000000009
9009000009
9000000009
9000000009
9000000009
9000000009
9000009009
9000000009
9000000009
9009000009
9000000009
9999999999
anfile=qeb_1.an.an x=108 y=190
anfile=qeb_2.an.an x=204 y=70
anfile=qek_1.an.an x=132 y=118
anfile=qek_2.an.an x=132 y=238
anfile=qek_1.an.an x=36 y=238
anfile=xzb2.an x=132 y=286
anfile=dj.an x=204 y=286 action=wl
anfile=dj.an x=36 y=46 action=sl
anfile=zb2.an x=132 y=214
anfile=xzb2.an x=180 y=190
